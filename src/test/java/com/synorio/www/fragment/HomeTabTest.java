/*
 * Tests the home tab of the main screen against the in-process server: what it loads, how its
 * category titles and popup switch the goods grid, paging and pull-to-refresh of that grid, where
 * its icons and links lead, and the update popup. The helpers read the grid through its original
 * adapter, so header and footer rows stay out of the counts, and map each listed item back to its
 * server row to learn its category. home() stores a version before starting so the update popup
 * stays away, then waits until the goods and the six category titles have both loaded.
 */
package com.synorio.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.adapter.HomeGridAdapter;
import com.synorio.www.enty.HomeGrid;
import com.synorio.www.enty.HomeHigh;
import com.synorio.www.ui.BrandActivity;
import com.synorio.www.ui.HighReturnActivity;
import com.synorio.www.ui.LingQuanGouActivity;
import com.synorio.www.ui.MallReturnActivity;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.ui.ShakeActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;
import com.synorio.www.widget.ImageViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {

    private static PopupWindow popup() {
        // The newest popup anywhere in the app, or null if none has shown; comparing it by
        // identity with an earlier result tells whether a new one appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static GridViewWithHeaderAndFooter goods(MainActivity a) {
        return a.findViewById(R.id.home_return_grid);
    }

    private static List<String> cates(GridViewWithHeaderAndFooter grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getOriginalAdapter().getCount(); i++) {
            // Looks up each listed item's id in the goods table and reads its cate, so a test can
            // tell which category a list came from.
            out.add(server.find("goods", "id", ((HomeHigh) grid.getOriginalAdapter().getItem(i)).getId()).get("cate"));
        }
        return out;
    }

    /** The home tab, loaded, with its update popup answered "later" so that it shows no more. */
    private static MainActivity home() {
        // With the stored version 2 no update popup appears; the version test stores an empty one
        // to get it.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "my_version", "2");
        MainActivity a = start(MainActivity.class);
        waitFor(() -> goods(a).getOriginalAdapter() != null && ((RadioGroup) a.findViewById(R.id.hot_radio)).getChildCount() == 6);
        return a;
    }

    @Test
    public void homeLoadsBannersIconsFindBlocksTitlesAndTheFirstCategory() {
        MainActivity a = home();
        View root = a.getWindow().getDecorView();
        ImageViewPager banners = a.findViewById(R.id.home_banner);
        // Banners and icons come in separate replies, so both adapters are awaited before counting
        // 3 banners and 8 icons.
        waitFor(() -> banners.getAdapter() != null && ((GridView) a.findViewById(R.id.home_grid)).getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(8, ((GridView) a.findViewById(R.id.home_grid)).getAdapter().getCount());
        waitFor(() -> "每日上新".equals(text(root, R.id.find_title1)));
        assertEquals("居家好物推荐", text(root, R.id.find_detail2));
        assertEquals(2, ((GridView) a.findViewById(R.id.home_find_grid)).getAdapter().getCount());
        // Right after loading, every listed good must be of category 1.
        for (String cate : cates(goods(a))) assertEquals("1", cate);

        // a banner opens its page
        View page = (View) banners.getAdapter().instantiateItem(banners, 1);
        // Page 1 is built straight from the adapter, and its click must open the url of banners
        // row 1.
        page.performClick();
        assertEquals(server.table("banners").get(1).get("url"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // another title loads its category
        RadioGroup titles = a.findViewById(R.id.hot_radio);
        titles.getChildAt(3).performClick();
        // Both conditions are needed: until the reply lands the grid still holds the old category,
        // and an empty list would pass allMatch on its own.
        waitFor(() -> cates(goods(a)).size() > 0 && cates(goods(a)).stream().allMatch("3"::equals));

        // the category popup does as well
        a.findViewById(R.id.change_item).performClick();
        GridView pop = popup().getContentView().findViewById(R.id.high_return_popgrid);
        assertEquals(6, pop.getAdapter().getCount());
        // Position 2 of the popup's 6 categories must load category 2, as title 3 above loaded
        // category 3.
        pop.performItemClick(null, 2, 2);
        waitFor(() -> cates(goods(a)).size() > 0 && cates(goods(a)).stream().allMatch("2"::equals));
    }

    @Test
    public void theGoodsListPagesUntilAPageIsShortAndPullRefreshes() throws Exception {
        Map<String, String> user = signedIn(RuntimeEnvironment.getApplication(), "13100000009");
        // A like of goods 21 by this user; index 20 is the 21st item, the first one that only page
        // 2 brings.
        server.table("likes").add(new LinkedHashMap<>(Map.of("id", "home-like", "user", user.get("tid"), "goodsid", "21")));
        MainActivity a = home();
        GridViewWithHeaderAndFooter grid = goods(a);
        RadioGroup titles = a.findViewById(R.id.hot_radio);
        ListAdapter all = grid.getOriginalAdapter();
        titles.getChildAt(1).performClick();
        // The test waits for a new adapter object rather than a count, since the old list already
        // had items.
        waitFor(() -> grid.getOriginalAdapter() != all);
        assertEquals(20, grid.getOriginalAdapter().getCount());
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(grid);
        // Selecting the last row and laying the grid out 720 by 20000 px puts its last row on
        // screen, so the idle state after it must bring the next page.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 20000);
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 + 4 = 24: the second page brings only 4 items, fewer than the first page's 20, and
        // the footer must then be gone.
        waitFor(() -> grid.getOriginalAdapter().getCount() == 24);
        assertEquals("a short page drops the footer", 0, grid.getFooterViewCount());
        assertEquals("page 2 shows the user's like", "1", ((HomeHigh) grid.getOriginalAdapter().getItem(20)).getIs_mylike());

        int before = server.requests.size();
        PtrFrameLayout frame = a.findViewById(R.id.rotate_header_grid_view_frame);
        // The refresh handler is a private field of PtrFrameLayout, so it is read by reflection
        // and begun directly instead of by a pull gesture.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        int red = a.getResources().getColor(R.color.red);
        // A refresh must reload the first title's list, back to 20 items with that title red, ask
        // for the slides again and send cid 0 as its last request.
        waitFor(() -> grid.getOriginalAdapter().getCount() == 20 && ((RadioButton) titles.getChildAt(0)).getCurrentTextColor() == red);
        assertTrue(server.requests.subList(before, server.requests.size()).stream().anyMatch(r -> "getSlides".equals(r.get("ctrl"))));
        assertEquals("the first title's list: every category", "0", server.requests.get(server.requests.size() - 1).get("cid"));

        // a refresh that cannot reach the server ends: the next title loads as any tap does, with no loading dialog
        PtrHandler refresh = (PtrHandler) handler.get(frame);
        offline(() -> {
            refresh.onRefreshBegin(frame);
            // Once the request fails the refresh must close its loading dialog; idleLater lets
            // late callbacks run while still offline.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            idleLater();
        });
        titles.getChildAt(2).performClick();
        // The tap right after the failed refresh must not leave a loading dialog up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void iconsOpenTheirScreensByIdentifierOrPosition() {
        MainActivity a = home();
        // The screen each identifier 0 to 7 must open, in order.
        Class<?>[] byId = {WebActivity.class, LingQuanGouActivity.class, BrandActivity.class, HighReturnActivity.class,
                MallReturnActivity.class, ShakeActivity.class, HighReturnActivity.class, HighReturnActivity.class};
        List<HomeGrid> icons = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            HomeGrid g = new HomeGrid();
            g.setName("icon" + i);
            g.setUIIdentifier(String.valueOf(i));
            g.setUrl("http://page.example/" + i);
            icons.add(g);
        }
        HomeGridAdapter adapter = new HomeGridAdapter(icons, a);
        GridView parent = new GridView(a);
        for (int i = 0; i < 8; i++) {
            // Every click starts one screen, and getNextStartedActivity takes its intent off the
            // queue, so each check sees only this click.
            adapter.getView(i, null, parent).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals("identifier " + i, byId[i].getName(), intent.getComponent().getClassName());
        }
        Class<?>[] byPosition = {HighReturnActivity.class, BrandActivity.class, HighReturnActivity.class,
                MallReturnActivity.class, ShakeActivity.class, WebActivity.class};
        // With the identifiers cleared the adapter must route by position; only the first 6
        // positions are checked.
        for (HomeGrid g : icons) g.setUIIdentifier(null);
        for (int i = 0; i < byPosition.length; i++) {
            adapter.getView(i, null, parent).performClick();
            assertEquals("position " + i, byPosition[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // the icons the server sends route by their identifiers
        GridView home = a.findViewById(R.id.home_grid);
        // The icon the server sends at position 2 must route by its identifier to
        // HighReturnActivity.
        home.getAdapter().getView(2, null, home).performClick();
        assertEquals(HighReturnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchBoxAndHighRebateLinksOpenTheirScreens() {
        MainActivity a = home();
        a.findViewById(R.id.search_ly).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Both links pass "2" in an extra: type for the search, item for the high rebate list.
        assertEquals("2", search.getStringExtra("type"));
        a.findViewById(R.id.h2).performClick();
        Intent high = shadowOf(a).getNextStartedActivity();
        assertEquals(HighReturnActivity.class.getName(), high.getComponent().getClassName());
        assertEquals("2", high.getStringExtra("item"));
    }

    @Test
    public void aNewerVersionAsksOnceAndLaterWithTheBoxTickedStopsIt() {
        // An empty stored version makes the update popup show, unlike the 2 that home() stores.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "my_version", "");
        MainActivity a = start(MainActivity.class);
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        assertEquals("发现新版本，是否立即更新？", text(pop, R.id.pop_title));
        ((CheckBox) pop.findViewById(R.id.update_check)).setChecked(true);
        // Later, with the box ticked, must close the popup.
        pop.findViewById(R.id.cancel).performClick();
        assertFalse(popup().isShowing());

        PopupWindow answered = popup();
        MainActivity again = start(MainActivity.class);
        waitFor(() -> goods(again).getOriginalAdapter() != null);
        idleLater();
        // Either no popup has appeared since, so the latest is still the answered one, or a newer
        // one is not showing; the second screen must also have started nothing.
        assertTrue("no new popup for the version put off", popup() == answered || !popup().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
