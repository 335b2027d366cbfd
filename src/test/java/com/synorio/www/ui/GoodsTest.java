/*
 * Covers the goods screens against the test server: the detail page opened from a search row,
 * where a goods row's click leads, favourites, the paged high rebate and 9.9 sections, coupon
 * goods, brand sales with their countdown, and malls by category. section builds the intent these
 * section screens read from the title, type_one, type_two and item extras. loadedGrid waits for a
 * grid's adapter, and items reads its rows through getOriginalAdapter. Expected values are taken
 * from the server's goods table through goodsWhere, so the tests follow the data rather than fixed
 * ids.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.adapter.HighReturnAdapter;
import com.synorio.www.enty.HighReturn;
import com.synorio.www.enty.SearchList;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;
import com.taobao.tae.sdk.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends ServerTest {

    private static Intent section(Class<?> screen, String title, String typeOne, String typeTwo, String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("title", title);
        intent.putExtra("type_one", typeOne);
        intent.putExtra("type_two", typeTwo);
        intent.putExtra("item", item);
        return intent;
    }

    private static GridViewWithHeaderAndFooter loadedGrid(android.app.Activity a, int id) {
        GridViewWithHeaderAndFooter grid = a.findViewById(id);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static List<HighReturn> items(GridViewWithHeaderAndFooter grid) {
        List<HighReturn> out = new ArrayList<>();
        // Each item is cast to HighReturn, so this helper fits only grids whose rows are
        // HighReturn objects.
        for (int i = 0; i < grid.getOriginalAdapter().getCount(); i++) out.add((HighReturn) grid.getOriginalAdapter().getItem(i));
        return out;
    }

    private static Map<String, String> goodsWhere(java.util.function.Predicate<Map<String, String>> p) {
        // Returns the first matching row in table order; when no row matches it throws, naming
        // data.txt as the source of the goods table.
        for (Map<String, String> g : server.table("goods")) if (p.test(g)) return g;
        throw new AssertionError("no such goods in data.txt");
    }

    @Test
    public void aGoodsRowRecordsAFootprintAndOpensTheDetailWithItsCoupon() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13500000001");
        // A goods with a coupon and a shop_id other than "3"; the adapter test below sends shop_id
        // "3" to WebActivity rather than to the detail page.
        Map<String, String> g = goodsWhere(x -> !x.get("yhq_price").equals("0.00") && !x.get("shop_id").equals("3"));
        SearchActivity search = SearchTest.openSearch("2", g.get("goods_title"), "");
        SearchTest.awaitResults(search, null);
        ListView list = search.findViewById(R.id.search_list);
        list.getAdapter().getView(0, null, list).performClick();
        GoosDetailActivity a = opened(search, GoosDetailActivity.class);
        // Opening the detail records a footprint row under the signed-in user's tid, which arrives
        // after the screen opens.
        waitFor(() -> server.find("footmarks", "goodsid", g.get("id")) != null);
        assertEquals(user.get("tid"), server.find("footmarks", "goodsid", g.get("id")).get("user"));

        View root = a.getWindow().getDecorView();
        waitFor(() -> g.get("goods_title").equals(text(root, R.id.goods_title)));
        assertEquals(g.get("goods_price"), text(root, R.id.goods_price));
        assertEquals(g.get("goods_cost_price"), text(root, R.id.goods_cost_price));
        assertEquals("已抢" + g.get("goods_sales") + "件", text(root, R.id.count));
        assertEquals("领" + g.get("yhq_price") + "元劵", text(root, R.id.yhq));
        a.findViewById(R.id.coupon).performClick();
        assertEquals(g.get("yhq_url"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        int before = server.requests.size();
        a.findViewById(R.id.go).performClick();
        // go opens the goods in TradeService as an ItemDetailPage whose itemId is fnuo_id, and the
        // unpaid trade adds no request.
        assertEquals(g.get("fnuo_id"), ((ItemDetailPage) TradeService.lastPage).itemId);
        idleLater();
        assertEquals("an unpaid trade reports no order", before, server.requests.size());
    }

    @Test
    public void aDetailWithoutCouponSaysSo() {
        // A yhq_price of "0.00" counts as no coupon: the yhq label shows a fixed text, and the
        // lingjuan click only shows a toast and starts no activity.
        Map<String, String> g = goodsWhere(x -> x.get("yhq_price").equals("0.00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoosDetailActivity.class);
        intent.putExtra("gid", g.get("id"));
        intent.putExtra("fnuo_id", g.get("fnuo_id"));
        GoosDetailActivity a = Robolectric.buildActivity(GoosDetailActivity.class, intent).setup().get();
        waitFor(() -> "暂无优惠券".equals(text(a.getWindow().getDecorView(), R.id.yhq)));
        a.findViewById(R.id.lingjuan).performClick();
        assertEquals("暂无优惠卷", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theGoodsAdaptersChooseDetailWebOrTradePage() {
        signedIn(start(LoginActivity.class), "13500000002");
        HighReturnActivity a = Robolectric.buildActivity(HighReturnActivity.class,
                section(HighReturnActivity.class, "超高云返", "3", "1", "0")).setup().get();
        List<HighReturn> rows = new ArrayList<>();
        // Each row is {shop_id, yhq_price, high commission url}. Traced through the clicks below:
        // shop "3" opens WebActivity with jd_url; shop "1" with a coupon opens GoosDetailActivity;
        // shop "2" with a url opens that url as a trade page; shop "1" without a coupon opens the
        // trade item page by fnuo_id.
        String[][] cases = {{"3", "0.00", null}, {"1", "5.00", null}, {"2", "0.00", "http://high.example/1"}, {"1", "0.00", null}};
        for (String[] c : cases) {
            HighReturn h = new HighReturn();
            h.setId("1");
            // fnuo_id is fn plus the row index, so fn1 and fn3 identify rows 1 and 3 in the checks
            // below.
            h.setFnuo_id("fn" + rows.size());
            h.setShop_id(c[0]);
            h.setYhq_price(c[1]);
            h.setHighcommission_wap_url(c[2]);
            h.setJd_url("http://item.jd.example/1.html");
            h.setIs_mylike("0");
            rows.add(h);
        }
        HighReturnAdapter adapter = new HighReturnAdapter(rows, a);
        // Serves only as the parent passed to getView; the rows built here are never attached to
        // the activity.
        GridView parent = new GridView(a);
        adapter.getView(0, null, parent).performClick();
        assertEquals("http://item.jd.example/1.html", opened(a, WebActivity.class).getIntent().getStringExtra("url"));
        adapter.getView(1, null, parent).performClick();
        assertEquals("fn1", opened(a, GoosDetailActivity.class).getIntent().getStringExtra("fnuo_id"));
        adapter.getView(2, null, parent).performClick();
        assertEquals("http://high.example/1", TradeService.lastPage.url);
        adapter.getView(3, null, parent).performClick();
        assertEquals("fn3", ((ItemDetailPage) TradeService.lastPage).itemId);

        com.synorio.www.utils.SPUtils.setPrefString(a, "token", "");
        // Signed out, row 0 shows a popup asking to log in first, and cancel still opens the
        // jd_url page.
        adapter.getView(0, null, parent).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("登录后才能获得云返，是否立即登录？", text(pop, R.id.pop_title));
        pop.findViewById(R.id.cancel).performClick();
        assertEquals("http://item.jd.example/1.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aFavouriteToggledFromARowIsAddedThenDeleted() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13500000003");
        SearchActivity search = SearchTest.openSearch("2", "衬衫", "");
        SearchList first = SearchTest.awaitResults(search, null)[0];
        ListView list = search.findViewById(R.id.search_list);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.is_like).performClick();
        waitFor(() -> server.find("likes", "goodsid", first.getId()) != null);
        assertEquals(user.get("tid"), server.find("likes", "goodsid", first.getId()).get("user"));
        row.findViewById(R.id.is_like).performClick();
        waitFor(() -> server.find("likes", "goodsid", first.getId()) == null);
    }

    @Test
    public void highRebateSectionListsItsGoodsAPageAtATime() {
        HighReturnActivity a = Robolectric.buildActivity(HighReturnActivity.class,
                section(HighReturnActivity.class, "超高云返", "3", "1", "0")).setup().get();
        GridViewWithHeaderAndFooter grid = loadedGrid(a, R.id.high_grid);
        assertEquals("超高云返", text(a.getWindow().getDecorView(), R.id.title));
        // The first page holds 20 rows and the grid has one footer view.
        assertEquals(20, items(grid).size());
        assertEquals(1, grid.getFooterViewCount());
        // returnbl is a percent string; stripping the % gives the number compared with 30.
        long high = server.table("goods").stream().filter(g -> Double.parseDouble(g.get("returnbl").replace("%", "")) >= 30).count();
        // The cast expects the activity's first fragment to be the grid's scroll listener.
        AbsListView.OnScrollListener more = (AbsListView.OnScrollListener) a.getSupportFragmentManager().getFragments().get(0);
        int before = server.requests.size();
        // Reports the last four positions of getCount as visible, then an idle state, which makes
        // the listener ask for the next page; the last request then carries p "2".
        more.onScroll(grid, grid.getCount() - 4, 4, grid.getCount());
        more.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> server.requests.size() > before && items(grid).size() == high);
        assertEquals("2", server.requests.get(server.requests.size() - 1).get("p"));

        // 9块9: every goods at 9.9 or less, cheapest first
        HighReturnActivity cheap = Robolectric.buildActivity(HighReturnActivity.class,
                section(HighReturnActivity.class, "9块9", "1", "2", "0")).setup().get();
        List<HighReturn> nine = items(loadedGrid(cheap, R.id.high_grid));
        assertEquals(server.table("goods").stream().filter(g -> Double.parseDouble(g.get("goods_price")) <= 9.9).count(), nine.size());
        // Starting last at 0 lets the first row pass, and equal neighbouring prices are allowed.
        double last = 0;
        for (HighReturn h : nine) {
            double price = Double.parseDouble(h.getGoods_price());
            assertTrue(price >= last && price <= 9.9);
            last = price;
        }
    }

    @Test
    public void couponGoodsAreTheOnesWithACoupon() {
        LingQuanGouActivity a = Robolectric.buildActivity(LingQuanGouActivity.class,
                section(LingQuanGouActivity.class, "领券购", null, null, null)).setup().get();
        List<HighReturn> shown = items(loadedGrid(a, R.id.high_grid));
        assertFalse(shown.isEmpty());
        // Every row shown in the coupon section has a yhq_price other than "0.00".
        for (HighReturn h : shown) assertFalse(h.getYhq_price().equals("0.00"));
    }

    @Test
    public void aBrandOpensItsSaleWithItsCountdown() {
        BrandActivity brands = start(BrandActivity.class);
        ListView list = brands.findViewById(R.id.hot_brand_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(brands).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("dp_id"));
        // The first of the three brands passes dp_id "1" and type "1" to the sale screen.
        assertEquals("1", intent.getStringExtra("type"));

        // end_in 93784 s = 26 h 3 min 4 s: over 24 hours, so 1 day and 2 hours
        org.robolectric.android.controller.ActivityController<BrandDetailActivity> first =
                Robolectric.buildActivity(BrandDetailActivity.class, intent).setup();
        GridViewWithHeaderAndFooter grid = first.get().findViewById(R.id.brand_list);
        // day, hour and minute are static fields of BrandDetailActivity, and the wait treats a
        // negative minute as not yet worked out; seconds are not asserted.
        waitFor(() -> grid.getOriginalAdapter() != null && BrandDetailActivity.minute >= 0);
        assertEquals(1, BrandDetailActivity.day);
        assertEquals(2, BrandDetailActivity.hour);
        assertEquals(3, BrandDetailActivity.minute);
        assertTrue(grid.getOriginalAdapter().getCount() > 0);
        for (int i = 0; i < grid.getOriginalAdapter().getCount(); i++) {
            String id = ((com.synorio.www.enty.BrandDetail) grid.getOriginalAdapter().getItem(i)).getId();
            // Every goods in the sale's grid belongs to dp_id "1" in the server's goods table.
            assertEquals("1", server.find("goods", "id", id).get("dp_id"));
        }
        // signed out, liking a row signs in with Taobao; a new Taobao user goes on to bind a phone
        LoginService.setSession(new Session("tb-brand", "淘宝新用户", "http://img.example/b.png"));
        grid.getOriginalAdapter().getView(0, null, grid).findViewById(R.id.is_like).performClick();
        // The like click on a signed-out row shows a popup, and its ok starts the Taobao sign-in
        // with the session set just above.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        // Cleared straight after the click, so the sign-in must have read the session during the
        // click.
        LoginService.setSession(null);
        waitFor(() -> shadowOf(first.get()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The new Taobao user's token reaches the bind screen as its token extra.
        assertEquals(server.find("users", "taobaoid", "tb-brand").get("token"), bind.getStringExtra("token"));
        // The first screen is torn down before the second starts, because both write the same
        // static countdown fields.
        first.pause().stop().destroy();

        // end_in 7322 s = 2 h 2 min 2 s: no whole day
        intent.putExtra("dp_id", "2");
        org.robolectric.android.controller.ActivityController<BrandDetailActivity> second =
                Robolectric.buildActivity(BrandDetailActivity.class, intent).setup();
        waitFor(() -> BrandDetailActivity.minute >= 0);
        assertEquals(0, BrandDetailActivity.day);
        assertEquals(2, BrandDetailActivity.hour);
        assertEquals(2, BrandDetailActivity.minute);
        second.pause().stop().destroy();
    }

    @Test
    public void mallsByCategoryOpenTheirPages() {
        MallReturnActivity a = start(MallReturnActivity.class);
        RadioGroup cates = a.findViewById(R.id.tabs);
        GridView malls = a.findViewById(R.id.mall_grid);
        // The first category shows three category buttons and two malls.
        waitFor(() -> cates.getChildCount() == 3 && malls.getAdapter().getCount() == 2);
        assertEquals("综合商城", ((RadioButton) cates.getChildAt(0)).getText().toString());
        assertEquals("优选商城", text(malls.getAdapter().getView(0, null, malls), R.id.name));
        cates.getChildAt(2).performClick();
        // Choosing the third category reloads the grid with its own malls, the first named 电器城,
        // and the second mall's click then passes its url on.
        waitFor(() -> "电器城".equals(text(malls.getAdapter().getView(0, null, malls), R.id.name)));
        malls.performItemClick(null, 1, 1);
        assertEquals("http://mall6.shop-api.example/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
