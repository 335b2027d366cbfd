/*
 * Exercises the goods search screen against the fake server: hot and typed keywords, sorting,
 * filtering, switching between list and grid, and paging. openSearch builds the intent that the
 * home search box would send. awaitResults waits for a new adapter instance, so each search, sort
 * or filter is expected to install a fresh adapter rather than refill the old one. Paging is
 * driven by calling onScroll and onScrollStateChanged directly, with a window that ends at the
 * last item.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.enty.SearchList;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    /** The search screen as the home tab's search box opens it. */
    static SearchActivity openSearch(String type, String title, String cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // title and keyword carry the same text. A non-empty cid keeps the search inside a
        // category, as the category test checks.
        intent.putExtra("temp", "0");
        intent.putExtra("title", title);
        intent.putExtra("keyword", title);
        intent.putExtra("type", type);
        intent.putExtra("cid", cid);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static ListView results(SearchActivity a) {
        return a.findViewById(R.id.search_list);
    }

    /** Waits for the next list of results, told apart from the one shown before. */
    static SearchList[] awaitResults(SearchActivity a, Object before) {
        // The adapter must be non-null and a different object from before; passing null accepts
        // the first list shown.
        waitFor(() -> results(a).getAdapter() != null && results(a).getAdapter() != before);
        idleLater();
        // Footer rows are left out, so the array holds only goods items.
        int n = results(a).getAdapter().getCount() - results(a).getFooterViewsCount();
        SearchList[] rows = new SearchList[n];
        for (int i = 0; i < n; i++) rows[i] = (SearchList) results(a).getAdapter().getItem(i);
        return rows;
    }

    private static void search(SearchActivity a, String keyword) {
        type(a, R.id.search_tv, keyword);
        a.findViewById(R.id.search).performClick();
    }

    @Test
    public void hotKeywordsAndTypedKeywordsListMatchingGoods() {
        SearchActivity a = openSearch("2", "", "");
        GridView hot = a.findViewById(R.id.hot_grid);
        waitFor(() -> hot.getAdapter() != null);
        assertEquals(server.table("hot").size(), hot.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hot_search).getVisibility());

        // Hot item 2 is expected to search "手机". The keyword shows in search2_tv, and every result
        // title must contain it.
        hot.performItemClick(null, 2, 2);
        SearchList[] phones = awaitResults(a, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_list_ly).getVisibility());
        assertEquals("手机", text(a.getWindow().getDecorView(), R.id.search2_tv));
        assertTrue(phones.length > 0);
        for (SearchList g : phones) assertTrue(g.getGoods_title().contains("手机"));

        // An empty keyword is refused with a toast and sends no request, so nothing is awaited.
        search(a, "");
        assertEquals("搜索关键字不能为空", lastToast());
        Object shown = results(a).getAdapter();
        search(a, "不存在的宝贝");
        // A keyword with no match still installs a new, empty adapter and shows the no-result
        // toast.
        assertEquals(0, awaitResults(a, shown).length);
        assertEquals("抱歉，没有搜索到您要的商品", lastToast());

        shown = results(a).getAdapter();
        search(a, "连衣裙");
        for (SearchList g : awaitResults(a, shown)) assertTrue(g.getGoods_title().contains("连衣裙"));
    }

    @Test
    public void sortFilterAndViewSwitch() {
        SearchActivity a = openSearch("2", "号", "");
        SearchList[] all = awaitResults(a, null);
        // "号" matches more than one page, so the first page holds 20.
        assertEquals(20, all.length);
        // signed out, "不登录前往" on a JD row opens its JD page, in the list and in the grid
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.search_grid);
        // Row 0 is checked in both the list adapter and the grid's original adapter. The popup's
        // cancel button must start a page carrying row 0's jd_url.
        for (Adapter rows : new Adapter[] {results(a).getAdapter(), grid.getOriginalAdapter()}) {
            rows.getView(0, null, grid).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
            assertEquals(all[0].getJd_url(), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        }

        // The sales sort is checked as non-increasing sales from each row to the next.
        a.findViewById(R.id.popular).performClick();
        SearchList[] bySales = awaitResults(a, results(a).getAdapter());
        for (int i = 1; i < bySales.length; i++) {
            assertTrue(Integer.parseInt(bySales[i - 1].getGoods_sales()) >= Integer.parseInt(bySales[i].getGoods_sales()));
        }
        // The rebate sort is checked as non-increasing fcommission from each row to the next.
        a.findViewById(R.id.fanli).performClick();
        SearchList[] byRebate = awaitResults(a, results(a).getAdapter());
        for (int i = 1; i < byRebate.length; i++) {
            assertTrue(Double.parseDouble(byRebate[i - 1].getFcommission()) >= Double.parseDouble(byRebate[i].getFcommission()));
        }

        a.findViewById(R.id.pop_select).performClick();
        PopupWindow pop = a.popWindow;
        ((android.widget.EditText) pop.getContentView().findViewById(R.id.price1)).setText("50");
        ((android.widget.EditText) pop.getContentView().findViewById(R.id.price2)).setText("150");
        pop.getContentView().findViewById(R.id.only_tmall).performClick();
        // Price 50 to 150 with only_tmall: each result must lie in that range, ends included, and
        // have shop type "天猫".
        pop.getContentView().findViewById(R.id.ok).performClick();
        SearchList[] narrowed = awaitResults(a, results(a).getAdapter());
        assertTrue(narrowed.length > 0);
        for (SearchList g : narrowed) {
            double price = Double.parseDouble(g.getGoods_price());
            assertTrue(price >= 50 && price <= 150);
            assertEquals("天猫", g.getShop_type());
        }

        // The view switch hides the list and shows the grid; a second tap brings the list back.
        a.findViewById(R.id.change_view).performClick();
        assertEquals(View.GONE, results(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_grid).getVisibility());
        a.findViewById(R.id.change_view).performClick();
        assertEquals(View.VISIBLE, results(a).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilOneIsShort() {
        SearchActivity a = openSearch("2", "号", "");
        awaitResults(a, null);
        ListView list = results(a);
        // Pages of 20 give 40 and then 60. The fourth page holds only 18, so 78 rows are shown and
        // the footer goes.
        for (int expected : new int[] {40, 60, 78}) {
            // Counting requests before each scroll makes the wait require a new request, not just
            // a matching row count.
            int before = server.requests.size();
            int count = list.getAdapter().getCount();
            // First visible count - 5 with 5 visible ends at the last item, so going idle there
            // counts as reaching the end.
            a.onScroll(list, count - 5, 5, count);
            a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> server.requests.size() > before
                    && list.getAdapter().getCount() - list.getFooterViewsCount() == expected);
        }
        assertEquals("a page of fewer than 20 drops the footer", 0, list.getFooterViewsCount());
    }

    private static void scrollToEnd(SearchActivity a) {
        int count = results(a).getAdapter().getCount();
        a.onScroll(results(a), count - 5, 5, count);
        a.onScrollStateChanged(results(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rowsShown(SearchActivity a) {
        return results(a).getAdapter().getCount() - results(a).getFooterViewsCount();
    }

    @Test
    public void aCategorySearchKeepsItsCategoryThroughFiltersAndPagesOnAfterEachChange() {
        // A first load that fails offline, followed by an idle scroll on that screen, must throw
        // nothing before the online run starts.
        offline(() -> {
            SearchActivity failed = openSearch("2", "号", "男装");
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            failed.onScrollStateChanged(results(failed), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
        SearchActivity a = openSearch("2", "号", "男装");
        assertEquals(20, awaitResults(a, null).length);

        a.findViewById(R.id.pop_select).performClick();
        ((android.widget.EditText) a.popWindow.getContentView().findViewById(R.id.price1)).setText("0");
        ((android.widget.EditText) a.popWindow.getContentView().findViewById(R.id.price2)).setText("100000");
        a.popWindow.getContentView().findViewById(R.id.ok).performClick();
        // Even with a price range this wide, the filter keeps the category: every row maps to
        // goods with cate "1".
        for (SearchList g : awaitResults(a, results(a).getAdapter())) {
            assertEquals("a filter keeps the category", "1", server.find("goods", "id", g.getId()).get("cate"));
        }
        scrollToEnd(a);
        // The category holds 24 matches, so the second page adds 4 rows and drops the footer.
        waitFor(() -> rowsShown(a) == 24 && results(a).getFooterViewsCount() == 0);

        a.findViewById(R.id.popular).performClick();
        awaitResults(a, results(a).getAdapter());
        scrollToEnd(a);
        // After a sort, paging stays inside the category and still stops at 24.
        waitFor(() -> rowsShown(a) == 24);

        search(a, "号");
        awaitResults(a, results(a).getAdapter());
        scrollToEnd(a);
        // A typed search leaves the category, so the next page brings the count to 40, and the
        // last request carries keyword "号".
        waitFor(() -> rowsShown(a) == 40);
        assertEquals("a typed search's next page drops the category too", "号", server.requests.get(server.requests.size() - 1).get("keyword"));
    }

    @Test
    public void tutorialAndTaobaoSearchOpenTheirPages() {
        SearchActivity a = openSearch("1", "", "");
        a.findViewById(R.id.return_detail).performClick();
        // A type "1" screen links to a web tutorial, and only the ending of its URL is checked.
        assertTrue(opened(a, WebFanliActivity.class).getIntent().getStringExtra("url").endsWith("help&ctrl=course"));

        search(a, "保温杯");
        // A type "1" search opens a web page instead of listing results. peekNextStartedActivity
        // waits without consuming the intent, so the next line can still read it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent taobao = shadowOf(a).getNextStartedActivity();
        assertEquals(WebTaobaoActivity.class.getName(), taobao.getComponent().getClassName());
        assertEquals("http://s.taobao.example/h5?q=%E4%BF%9D%E6%B8%A9%E6%9D%AF", taobao.getStringExtra("url"));
    }
}
