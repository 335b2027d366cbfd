/*
 * Covers two tabs of MainActivity: the category tab with its two-level lists, and the shopping
 * rebate tab with its Taobao and mall halves. tab starts the activity and switches tabs the same
 * way MeTabTest's helper does. fragment finds the shown fragment of a given type among the
 * activity's fragments and their direct children. The category test also restarts with
 * NetAccess.API_ROOT pointed at a loopback address, to check that the lists from the first run are
 * kept and shown without a server reply.
 */
package com.synorio.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.ui.WebFanliActivity;
import com.synorio.www.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ServerTest {

    private static MainActivity tab(int id) {
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "my_version", "2");
        MainActivity a = start(MainActivity.class);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Searches top-level fragments first, then each one's direct children, and returns the first
     * match. Deeper nesting is not searched, and no match throws an AssertionError naming the
     * type.
     */
    private static Fragment fragment(MainActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (type.isInstance(child)) return child;
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void categoryTabListsBothLevelsAndOpensTheSearchForOne() {
        MainActivity a = tab(R.id.tab_search);
        View root = fragment(a, SearchFragment.class).getView();
        ListView one = root.findViewById(R.id.classify_one);
        GridView two = root.findViewById(R.id.classify_two);
        // Both adapters can still be null before the reply, so each is checked before its count.
        // The data gives five first-level rows and three second-level cells for the first one.
        waitFor(() -> one.getAdapter() != null && one.getAdapter().getCount() == 5 && two.getAdapter() != null
                && two.getAdapter().getCount() == 3);
        assertEquals("T恤", text(two.getAdapter().getView(0, null, two), R.id.name));

        // The click goes to the classify_rb inside a freshly built row, not to the list item, so
        // it relies on the adapter setting that listener in getView.
        one.getAdapter().getView(1, null, one).findViewById(R.id.classify_rb).performClick();
        waitFor(() -> "连衣裙".equals(text(two.getAdapter().getView(0, null, two), R.id.name)));
        // Worked through: first-level row 1, 女装, then its cell 0, 连衣裙, gives cid 女装, title and
        // keyword 连衣裙, and type "2".
        two.getAdapter().getView(0, null, two).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("女装", search.getStringExtra("cid"));
        assertEquals("连衣裙", search.getStringExtra("title"));
        assertEquals("连衣裙", search.getStringExtra("keyword"));
        assertEquals("2", search.getStringExtra("type"));

        // the next start, with no server to answer, shows the lists kept from this one
        String apiRoot = System.getProperty(com.synorio.www.network.NetAccess.API_ROOT);
        System.setProperty(com.synorio.www.network.NetAccess.API_ROOT, "http://127.0.0.1:1");
        try {
            MainActivity next = tab(R.id.tab_search);
            View cached = fragment(next, SearchFragment.class).getView();
            // Counted without waiting, so the kept lists must already be in the adapters when tab
            // returns after its looper idle.
            assertEquals(5, ((ListView) cached.findViewById(R.id.classify_one)).getAdapter().getCount());
            assertEquals(3, ((GridView) cached.findViewById(R.id.classify_two)).getAdapter().getCount());
        } finally {
            System.setProperty(com.synorio.www.network.NetAccess.API_ROOT, apiRoot);
        }
    }

    @Test
    public void shoppingRebateTabSearchesAndSwitchesHalves() {
        MainActivity a = tab(R.id.tab_shop_return);
        // Both views are taken once and reused after the switches, since hiding a fragment keeps
        // its view; the mall half starts hidden.
        View taobao = fragment(a, TaobaoReturnFragment.class).getView();
        View mall = fragment(a, MallReturnFragment.class).getView();
        assertTrue(fragment(a, MallReturnFragment.class).isHidden());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.findViewById(R.id.mall_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(a, TaobaoReturnFragment.class).isHidden());
        assertFalse(fragment(a, MallReturnFragment.class).isHidden());
        assertEquals(View.VISIBLE, mall.getVisibility());
        // each half's label stands out from its own background, chosen or not, and the chosen one looks otherwise
        RadioButton chosen = a.findViewById(R.id.mall_return), other = a.findViewById(R.id.taobao_return);
        for (RadioButton label : new RadioButton[] {chosen, other}) {
            // getCurrent picks the background drawable for the button's present checked state, and
            // the cast expects each state's background to be a plain ColorDrawable.
            assertNotEquals(label.getCurrentTextColor(), ((ColorDrawable) label.getBackground().getCurrent()).getColor());
        }
        assertNotEquals(chosen.getCurrentTextColor(), other.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.findViewById(R.id.taobao_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment(a, TaobaoReturnFragment.class).isHidden());

        GridView hot = taobao.findViewById(R.id.hot_search);
        waitFor(() -> hot.getAdapter() != null);
        hot.performItemClick(null, 1, 1);
        Intent byHot = shadowOf(a).getNextStartedActivity();
        // Cell 1 searches with the name of row 1 of the server's hot table, so the grid keeps the
        // table's order.
        assertEquals(server.table("hot").get(1).get("name"), byHot.getStringExtra("keyword"));

        taobao.findViewById(R.id.search).performClick();
        // Had the empty search started an activity, the next getNextStartedActivity would return
        // it and the title check below would fail.
        assertEquals("请输入您要搜索的商品标题", lastToast());
        ((android.widget.EditText) taobao.findViewById(R.id.taobao_tv)).setText("保温杯");
        taobao.findViewById(R.id.search).performClick();
        Intent typed = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), typed.getComponent().getClassName());
        assertEquals("保温杯", typed.getStringExtra("title"));

        taobao.findViewById(R.id.return_detail).performClick();
        assertEquals(WebFanliActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The starting visibility of return_img is not asserted; the two clicks bring it to
        // VISIBLE and then back to GONE.
        taobao.findViewById(R.id.jiantou_down).performClick();
        assertEquals(View.VISIBLE, taobao.findViewById(R.id.return_img).getVisibility());
        taobao.findViewById(R.id.jiantou_down).performClick();
        assertEquals(View.GONE, taobao.findViewById(R.id.return_img).getVisibility());
    }
}
