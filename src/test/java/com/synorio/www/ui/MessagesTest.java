/*
 * Drives the messages hub and the rebate screen against the fake server that ServerTest provides.
 * Each test signs a user in, seeds server data, starts an activity and waits for its lists to fill
 * before tapping rows. myRebate writes orders straight into the server's "orders" table and opens
 * MyReturnActivity with a bind extra. tabs reaches the three order-list fragments, and
 * scrollToTheEnd forces a layout so a scroll can reach the last row and load the next page. Later
 * assertions read the map returned by signedIn to see what the app saved for the user.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.synorio.www.R;
import com.synorio.www.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

    @Test
    public void signedOutGoesToLogIn() {
        // With no one signed in, the screen is expected to finish at once and hand over to the
        // log-in screen.
        MessageActivity a = start(MessageActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fourRowsEachOpeningItsList() {
        // Putting "0" into the signed-in user's record before the hub starts makes the rebate row
        // pass bind "0" along, as checked further down.
        Map<String, String> user = signedIn(start(LoginActivity.class), "13300000001");
        user.put("is_bindordernum", "0");
        MessageActivity a = start(MessageActivity.class);
        ListView rows = a.findViewById(R.id.message_list);
        // The wait also covers the static MessageActivity.bind, because the bind state can arrive
        // after the rows are already shown.
        waitFor(() -> rows.getAdapter() != null && "0".equals(MessageActivity.bind));
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("双十二返利加倍", text(rows.getAdapter().getView(0, null, rows), R.id.title));
        assertEquals("我的消息", text(rows.getAdapter().getView(1, null, rows), R.id.title));

        // Each row is built with no convertView and clicked directly. getNextStartedActivity
        // consumes the intent it returns, so each later read sees only the intent from the next
        // tap.
        rows.getAdapter().getView(1, null, rows).performClick();
        Intent mine = shadowOf(a).getNextStartedActivity();
        assertEquals("1", mine.getStringExtra("type"));
        rows.getAdapter().getView(2, null, rows).performClick();
        Intent rebate = shadowOf(a).getNextStartedActivity();
        assertEquals(MyReturnActivity.class.getName(), rebate.getComponent().getClassName());
        assertEquals("0", rebate.getStringExtra("bind"));
        rows.getAdapter().getView(3, null, rows).performClick();
        assertEquals(ServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // opened returns the activity that the tap started, so the test can carry on inside the
        // notices screen.
        rows.getAdapter().getView(0, null, rows).performClick();
        SystemMsgActivity notices = opened(a, SystemMsgActivity.class);
        assertEquals("系统通知", text(notices.getWindow().getDecorView(), R.id.title));
        ListView list = notices.findViewById(R.id.sys_msg_list);
        waitFor(() -> list.getAdapter() != null);
        // Two notices are expected in the seeded data; row 1 is the maintenance notice, and only
        // the start of its detail text is checked.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        SysMsgDetailActivity detail = opened(notices, SysMsgDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("系统维护通知", text(root, R.id.title));
        assertTrue(text(root, R.id.detail).startsWith("本周六凌晨"));
    }

    /** Gives the user count orders numbered prefix + i, the first settled of them credited, then opens my rebate. */
    private static MyReturnActivity myRebate(Map<String, String> user, String prefix, int count, int settled, String bind) {
        for (int i = 0; i < count; i++) {
            // Orders below index settled get state "3" and the rest get "2". With count 23 and
            // settled 3, orders 0 to 2 are credited and 3 to 22 are pending, and their ids run
            // from prefix+0 to prefix+22.
            server.table("orders").add(Map.of("user", user.get("tid"), "order_id", prefix + i, "goods_id",
                    String.valueOf(i + 1), "time", "1765000000", "state", i < settled ? "3" : "2"));
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyReturnActivity.class);
        intent.putExtra("bind", bind);
        // setup takes the activity through create, start and resume, so its first page requests
        // are sent before the helper returns.
        MyReturnActivity a = Robolectric.buildActivity(MyReturnActivity.class, intent).setup().get();
        idleLater();
        return a;
    }

    /** My rebate's tabs: all, unsettled, settled. */
    private static List<Fragment> tabs(MyReturnActivity a) {
        // The tabs are child fragments of the activity's first fragment, not fragments in the
        // activity's own manager.
        return a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
    }

    /** Lays the list out tall enough to show its last row, then lets a scroll come to rest there. */
    private static void scrollToTheEnd(ListView list) {
        // Exact sizes of 720 by 20000 pixels let the ListView lay out every row even though no
        // real screen sizes it, so the last position becomes visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        scrollStops(list);
    }

    @Test
    public void myRebateShowsEachTabsOrdersAndBindsTheOrderNumber() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13300000002");
        // 23 orders with 3 credited give "all" 23, "unsettled" 20 and "settled" 3.
        MyReturnActivity a = myRebate(user, "9000", 23, 3, "0");
        List<Fragment> tabs = tabs(a);
        assertEquals(3, tabs.size());
        ListView all = tabs.get(0).getView().findViewById(R.id.order_list);
        ListView unsettled = tabs.get(1).getView().findViewById(R.id.order_list);
        ListView settled = tabs.get(2).getView().findViewById(R.id.order_list);
        waitFor(() -> all.getAdapter() != null && unsettled.getAdapter() != null && settled.getAdapter() != null);
        // A page holds 20 rows, so "all" shows 20 orders plus a footer, 21 in all. Rows are newest
        // first, which puts order 900022 at the top.
        assertEquals(21, all.getAdapter().getCount());
        assertEquals("订单号：900022", text(all.getAdapter().getView(0, null, all), R.id.order_number));
        assertEquals("20 and the footer", 21, unsettled.getAdapter().getCount());
        // Three settled orders fit on one page, so no footer row is counted.
        assertEquals(3, settled.getAdapter().getCount());
        assertEquals("已到账", text(settled.getAdapter().getView(0, null, settled), R.id.transfer));
        // scrolling the "all" tab to its end loads its second page
        scrollToTheEnd(all);
        // The second page adds the last 3 orders, making 20 + 3 = 23 with the footer gone.
        waitFor(() -> all.getAdapter().getCount() == 23);
        assertEquals("a short page drops the footer", 0, all.getFooterViewsCount());

        assertEquals(View.VISIBLE, a.findViewById(R.id.top_ly).getVisibility());
        // Fewer than four digits are refused locally with a toast. Four digits are sent; the bind
        // bar then hides and the user record turns bound.
        type(a, R.id.code, "12");
        a.findViewById(R.id.ok).performClick();
        waitFor(() -> "请输入订单号后四位".equals(lastToast()));
        type(a, R.id.code, "1234");
        a.findViewById(R.id.ok).performClick();
        waitFor(() -> a.findViewById(R.id.top_ly).getVisibility() == View.GONE);
        assertEquals("1", user.get("is_bindordernum"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainInEachTab() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13300000004");
        // 44 orders with 22 credited give each tab 44, 22 and 22 orders. After two pages of 20,
        // "all" shows 40 rows, while each of the other two tabs shows 20 + 2.
        List<Fragment> tabs = tabs(myRebate(user, "9100", 44, 22, "1"));
        int[] rows = {40, 22, 22};
        for (int t = 0; t < 3; t++) {
            ListView list = tabs.get(t).getView().findViewById(R.id.order_list);
            waitFor(() -> list.getAdapter() != null);
            // The first scroll runs with the network down, so the next-page request fails. The
            // wait holds until the loading dialog is dismissed.
            offline(() -> {
                scrollToTheEnd(list);
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            });
            // Scrolling again while online must ask for the same page once more, which shows the
            // failed page was not counted as loaded.
            scrollToTheEnd(list);
            // The value is copied into a local because the lambda cannot capture the loop variable
            // t, which keeps changing.
            int expected = rows[t];
            waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == expected);
        }
    }

    @Test
    public void anEmptyTabPointsToHighRebateGoods() {
        // An empty prefix, no orders and bind "1" leave the bind bar hidden and every tab empty.
        MyReturnActivity a = myRebate(signedIn(start(LoginActivity.class), "13300000003"), "", 0, 0, "1");
        assertEquals(View.GONE, a.findViewById(R.id.top_ly).getVisibility());
        View all = tabs(a).get(0).getView();
        // The empty view's "go" button is expected to open HighReturnActivity with type_one "3".
        waitFor(() -> all.findViewById(R.id.emty_order).getVisibility() == View.VISIBLE);
        all.findViewById(R.id.go).performClick();
        Intent high = shadowOf(a).getNextStartedActivity();
        assertEquals(HighReturnActivity.class.getName(), high.getComponent().getClassName());
        assertEquals("3", high.getStringExtra("type_one"));
    }
}
