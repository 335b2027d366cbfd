/*
 * Seeds per-user "footmarks" and "likes" rows in the fake server. It then checks that the
 * footprint and favourite screens list these rows, open the goods that is tapped, and page or
 * delete as expected. mark inserts each new row at the head of its table, so the last row written
 * is read back first. Both tests wait for the list adapter before reading rows and end with a load
 * that fails offline.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.enty.HisBaby;
import com.synorio.www.enty.MyFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyGoodsTest extends ServerTest {

    /** The user's record of each goods, newest first, as the app's taps would leave it. */
    private static void mark(String table, Map<String, String> user, int count) {
        List<Map<String, String>> goods = server.table("goods");
        for (int i = 0; i < count; i++) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", table + i);
            m.put("user", user.get("tid"));
            // Row i points at goods i, so the goods table must hold at least count rows; each
            // row's id is the table name followed by i.
            m.put("goodsid", goods.get(i).get("id"));
            m.put("starttime", "2026-12-01 10:00");
            m.put("endtime", "2026-12-02 10:00");
            // Inserting at index 0 puts goods count-1 first, which matches a newest-first listing.
            server.table(table).add(0, m);
        }
    }

    @Test
    public void footprintsListWhatTheUserViewedAPageAtATime() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13400000001");
        mark("footmarks", user, 25);
        HisBabyActivity a = start(HisBabyActivity.class);
        ListView list = a.findViewById(R.id.his_baby_list);
        waitFor(() -> list.getAdapter() != null);
        // 25 footprints but a page of 20, so 20 rows plus a footer.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        HisBaby newest = (HisBaby) list.getAdapter().getItem(0);
        assertEquals(server.table("goods").get(24).get("goods_title"), newest.getGoods_title());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("首次查看:2026-12-01 10:00", text(row, R.id.start_time));
        // a row that hid its shop shows the next one's again
        ((HisBaby) list.getAdapter().getItem(1)).setGoods_shop(null);
        View reused = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, reused.findViewById(R.id.store).getVisibility());
        list.getAdapter().getView(0, reused, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.store).getVisibility());
        // a tap opens the goods tapped and records a footprint of it
        row.performClick();
        assertEquals(server.table("goods").get(24).get("id"), opened(a, GoosDetailActivity.class).getIntent().getStringExtra("gid"));
        // The tap updates the existing footprint footmarks24, so its endtime moves away from the
        // seeded value.
        waitFor(() -> !"2026-12-02 10:00".equals(server.find("footmarks", "id", "footmarks24").get("endtime")));

        // First visible 16 plus 5 visible reaches 21, the last item (20 rows and the footer).
        // Going idle there loads a next page of 5, which is short, so the footer is removed.
        a.onScroll(list, 16, 5, 21);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 25);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void favouritesListWhatTheUserLikedAndDeleteOne() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13400000002");
        mark("likes", user, 4);
        MyFavoriteActivity a = start(MyFavoriteActivity.class);
        ListView list = a.findViewById(R.id.favorite_list);
        waitFor(() -> list.getAdapter() != null);
        // Four likes fit on one page, so no footer is counted.
        assertEquals(4, list.getAdapter().getCount());
        MyFavorite first = (MyFavorite) list.getAdapter().getItem(0);
        assertEquals(server.table("goods").get(3).get("id"), first.getGoodsid());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(first.getGoodsid(), opened(a, GoosDetailActivity.class).getIntent().getStringExtra("gid"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        for (Map<String, String> m : server.table("likes")) {
            // assertNull fails only if a remaining row of this user still holds the deleted goods
            // id.
            if (m.get("user").equals(user.get("tid"))) assertNull(first.getGoodsid().equals(m.get("goodsid")) ? m : null);
        }

        offline(() -> {
            MyFavoriteActivity failed = start(MyFavoriteActivity.class);
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            // Scrolling to idle after a failed first load is run with no assertion, so the test
            // only needs it not to throw.
            failed.onScrollStateChanged(failed.findViewById(R.id.favorite_list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
    }
}
