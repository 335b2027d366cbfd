/*
 * Drives the me tab of MainActivity against the ServerTest server. It checks three states: the
 * signed-out block, the signed-in figures with the screens each row opens, and how an unknown
 * token is handled offline and then online. me starts the activity, clicks the tab button and
 * idles the main looper so the tab's views can be looked up. opens clicks a view and returns the
 * class of the activity that click started. Tests seed preferences and server tables before
 * calling me, since the figures are asserted from the tab's first load.
 */
package com.synorio.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.distrube.DistributionActivity;
import com.synorio.www.ui.HisBabyActivity;
import com.synorio.www.ui.InvitationActivity;
import com.synorio.www.ui.LoginActivity;
import com.synorio.www.ui.MyFavoriteActivity;
import com.synorio.www.ui.MyReturnActivity;
import com.synorio.www.ui.PersonalMsgActivity;
import com.synorio.www.ui.ServiceActivity;
import com.synorio.www.ui.SettingActivity;
import com.synorio.www.ui.ShakeHisActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.ui.WebWithdrawActivity;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTest {

    /**
     * Sets the my_version preference to "2" before start, as TabsTest's tab helper does. Idling
     * the main looper after the click runs the work the tab switch queued before the caller
     * inspects any view.
     */
    private static MainActivity me() {
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "my_version", "2");
        MainActivity a = start(MainActivity.class);
        a.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Each call pops one intent from the activity's started queue, so successive calls check
     * successive clicks. A click that starts nothing leaves getNextStartedActivity returning null,
     * and getComponent then throws.
     */
    private static String opens(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutShowsTheLoginBlock() {
        MainActivity a = me();
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.logined).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(a, R.id.login));
    }

    @Test
    public void signedInShowsTheUsersFiguresAndItsRowsOpenTheirScreens() {
        // The returned map is the user's row on the server: the integral put here is what f_coin
        // later shows, so these changes must come before me.
        Map<String, String> user = signedIn(RuntimeEnvironment.getApplication(), "13100000001");
        user.put("integral", "120");
        user.put("is_bindordernum", "1");
        // One like gives like_count "1". The single order for goods "1" makes the total rebate
        // equal the fcommission of the first goods row, which the money assertion reads back.
        server.table("likes").add(Map.of("id", "x", "user", user.get("tid"), "goodsid", "1"));
        server.table("orders").add(Map.of("user", user.get("tid"), "order_id", "7001", "goods_id", "1", "time", "1765000000", "state", "3"));
        MainActivity a = me();
        View root = a.getWindow().getDecorView();
        // The figures come back from the server, so the test waits until the name matches before
        // reading the other fields.
        waitFor(() -> user.get("nickname").equals(text(root, R.id.user_name)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logined).getVisibility());
        assertEquals("手机号码:13100000001", text(root, R.id.add_phone));
        assertEquals("120", text(root, R.id.f_coin));
        assertEquals("0.00", text(root, R.id.jifen));
        assertEquals("我的累计返利" + server.table("goods").get(0).get("fcommission") + "元", text(root, R.id.money));
        assertEquals("普通会员", text(root, R.id.vip_level));
        assertEquals("1", text(root, R.id.like_count));
        assertEquals("推广ID:" + user.get("tid"), text(root, R.id.tid));

        assertEquals(PersonalMsgActivity.class.getName(), opens(a, R.id.user_name));
        assertEquals(PersonalMsgActivity.class.getName(), opens(a, R.id.user_img));
        assertEquals(PersonalMsgActivity.class.getName(), opens(a, R.id.add_phone));
        assertEquals(WebWithdrawActivity.class.getName(), opens(a, R.id.withdraw_ly));
        assertEquals(WebWithdrawActivity.class.getName(), opens(a, R.id.my_integration));
        assertEquals(MyFavoriteActivity.class.getName(), opens(a, R.id.my_favorite));
        assertEquals(SettingActivity.class.getName(), opens(a, R.id.settting));

        GridView grid = a.findViewById(R.id.my_grid);
        // Expected target for each grid position in adapter order; null marks the cell that opens
        // a MyCartsPage through TradeService instead of an activity. The length is checked against
        // the adapter count, so a new cell needs an entry here.
        Class<?>[] cells = {MyReturnActivity.class, ServiceActivity.class, HisBabyActivity.class, null, InvitationActivity.class,
                WebActivity.class, WebActivity.class, ShakeHisActivity.class, DistributionActivity.class};
        assertEquals(cells.length, grid.getAdapter().getCount());
        for (int i = 0; i < cells.length; i++) {
            grid.performItemClick(null, i, i);
            // Popped for every cell, the cart cell included, so an intent left by one cell is
            // never read as the next cell's.
            Intent intent = shadowOf(a).getNextStartedActivity();
            if (cells[i] == null) {
                assertTrue("the cart opens the trade page", TradeService.lastPage instanceof MyCartsPage);
                continue;
            }
            assertEquals("cell " + i, cells[i].getName(), intent.getComponent().getClassName());
            // Extras are checked per position: cell 0 carries bind "1", matching is_bindordernum
            // set above; cell 4 carries the user's tid; cell 5 carries a url ending with the
            // user's token.
            if (i == 0) assertEquals("1", intent.getStringExtra("bind"));
            if (i == 4) assertEquals(user.get("tid"), intent.getStringExtra("tid"));
            if (i == 5) assertTrue(intent.getStringExtra("url").endsWith("memgrade&ctrl=grade&token=" + user.get("token")));
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSignsOutButAFailedRequestKeepsIt() {
        // A token the server holds no row for is stored first. While offline, the failed request
        // leaves both the token and the logined block in place, and only the online start clears
        // it.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "expired-token");
        offline(() -> {
            MainActivity failed = me();
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            idleLater();
            assertEquals("expired-token", Token.getToken(failed));
            assertEquals(View.VISIBLE, failed.findViewById(R.id.logined).getVisibility());
        });
        MainActivity a = me();
        // Waited for rather than asserted at once, because the server's refusal arrives after me
        // returns.
        waitFor(() -> Token.getToken(a).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.logined).getVisibility());
    }
}
