/*
 * Exercises the distribution screens against the in-process server: the centre and the screens it
 * opens, commission and order lists that page or split by type, picking a settled order as a
 * result, the invitation share and the shake records. Most tests seed the server's tables through
 * withTeam or signedIn, start a screen, run the looper with waitFor until server data shows, and
 * then compare what is on screen with the seeded rows.
 */
package com.synorio.www.distrube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.ui.InvitationActivity;
import com.synorio.www.ui.ModifyAlipayActivity;
import com.synorio.www.ui.ShakeHisActivity;
import com.synorio.www.ui.TaobaoOrderActivity;
import com.synorio.www.ui.WebWithdrawActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DistributionTest extends ServerTest {

    /** A signed-in user with two invited friends: 25 orders of theirs, in states 1, 2 and 3. */
    private static Map<String, String> withTeam(String phone) {
        // The owner is stored first; each friend's phone keeps its first ten digits and ends in 5
        // or 6, so 13000000011 gives friends 13000000015 and 13000000016.
        Map<String, String> u = signedIn(RuntimeEnvironment.getApplication(), phone);
        String token = u.get("token");
        for (int f = 0; f < 2; f++) {
            Map<String, String> friend = signedIn(RuntimeEnvironment.getApplication(), phone.substring(0, 10) + (f + 5));
            friend.put("inviter", u.get("tid"));
            // The first friend gets 20 orders and the second 5, one minute apart; state cycles 1,
            // 2, 3 by index, so the 25 orders split 9, 9 and 7.
            for (int i = 0; i < (f == 0 ? 20 : 5); i++) {
                String state = String.valueOf(i % 3 + 1);
                server.table("orders").add(Map.of("user", friend.get("tid"), "order_id", phone + f + i, "goods_id",
                        String.valueOf(i + 1), "time", String.valueOf(1765000000 + i * 60), "state", state));
            }
        }
        // Each signedIn call stored that friend's token on the device, so the owner's token is
        // written back last; otherwise the screens would act as the second friend.
        com.synorio.www.utils.SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", token);
        return u;
    }

    @Test
    public void theCentreShowsTheCommissionsAndOpensItsScreens() {
        Map<String, String> u = withTeam("13000000011");
        DistributionActivity a = start(DistributionActivity.class);
        View root = a.getWindow().getDecorView();
        // The header is filled from the server, so the test waits for the nickname, which signedIn
        // built from the phone's last four digits.
        waitFor(() -> u.get("nickname").equals(text(root, R.id.nick_name)));
        assertTrue(text(root, R.id.time).startsWith("加入时间:"));
        assertTrue(text(root, R.id.yongjin).startsWith("累计佣金："));

        a.findViewById(R.id.money).performClick();
        CommissionActivity c = opened(a, CommissionActivity.class);
        View figures = c.getWindow().getDecorView();
        // The figures read 0.00 until the reply lands, so another value marks the load; the
        // freedom figure must then equal the centre's money figure.
        waitFor(() -> !"0.00".equals(text(figures, R.id.wait_money)));
        assertEquals(text(root, R.id.money), text(figures, R.id.freedom_money));
        c.findViewById(R.id.alipay).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // screen its own click started.
        assertEquals(ModifyAlipayActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        c.findViewById(R.id.go).performClick();
        assertEquals(WebWithdrawActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        c.findViewById(R.id.rule).performClick();
        // The rule button opens a page whose url extra is checked only by its ending.
        assertTrue(shadowOf(c).getNextStartedActivity().getStringExtra("url").endsWith("help&ctrl=fenxiao"));

        a.findViewById(R.id.shouyi).performClick();
        IncomeActivity income = opened(a, IncomeActivity.class);
        ListView incomeList = income.findViewById(R.id.income_detail);
        waitFor(() -> incomeList.getAdapter() != null);
        // The income list holds 4 entries for this team, and the centre's commission text must be
        // its prefix, the income screen's money_count and a closing 元.
        assertEquals(4, incomeList.getAdapter().getCount());
        assertEquals(text(root, R.id.yongjin), "累计佣金：" + text(income.getWindow().getDecorView(), R.id.money_count) + "元");

        a.findViewById(R.id.team).performClick();
        TeamActivity team = opened(a, TeamActivity.class);
        waitFor(() -> ((ListView) team.findViewById(R.id.team_list)).getAdapter() != null);
        // The two friends withTeam adds are the team the screen counts.
        assertEquals("团队成员 2 人", text(team.getWindow().getDecorView(), R.id.people_count));

        a.findViewById(R.id.qr_code).performClick();
        QRCodeActivity qr = opened(a, QRCodeActivity.class);
        // The share text is ready once it ends with the owner's tid as a query parameter.
        waitFor(() -> text(qr.getWindow().getDecorView(), R.id.share_tv).endsWith("&tid=" + u.get("tid")));
    }

    @Test
    public void commissionDetailsComeAPageAtATime() throws Exception {
        withTeam("13000000021");
        MyCommissionActivity a = start(MyCommissionActivity.class);
        idleLater();
        // The list lives in the activity's first fragment, so it is reached through that
        // fragment's view; idleLater gives the fragment time to be added and send its request.
        ListView list = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.commission_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(21, list.getAdapter().getCount());
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
        // A first visible row of 16 with 5 rows shown out of 21 puts the last row, 16 + 5 = 21, on
        // screen; the idle state after it is what must bring the list to 25.
        scroll.onScroll(list, 16, 5, 21);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 25);
    }

    @Test
    public void scrollingBeforeAnyOrderIsListedDoesNothing() {
        withTeam("13000000041");
        // With the server out of reach the commission list fails before it holds any row, shown by
        // the network error toast; a scroll stop on that empty list, and then on the order list,
        // must pass without throwing.
        offline(() -> {
            MyCommissionActivity commissions = start(MyCommissionActivity.class);
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            scrollStops(commissions.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.commission_list));
            DistrubuteOrderActivity orders = start(DistrubuteOrderActivity.class);
            idleLater();
            // The order list is one level deeper: the activity's first fragment holds the pager,
            // and its child fragments hold the lists.
            scrollStops(orders.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0)
                    .getView().findViewById(R.id.order_list));
        });
    }

    @Test
    public void distributionOrdersHaveFourTabsEachAskingForItsType() {
        withTeam("13000000031");
        // Requests logged before this mark are left out by taking the sub-list from here.
        int before = server.requests.size();
        DistrubuteOrderActivity a = start(DistrubuteOrderActivity.class);
        idleLater();
        Fragment tabs = a.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager pager = tabs.getView().findViewById(R.id.vPager);
        // Showing tabs 1 to 3 one at a time, idling after each, gives each tab the chance to ask
        // for its own type; tab 0 is the one shown when the screen opens.
        for (int t = 1; t < 4; t++) {
            pager.setCurrentItem(t);
            idleLater();
        }
        // Exactly four order requests must arrive, and the loop below checks that types 0 to 3
        // each appear among them.
        waitFor(() -> server.requests.subList(before, server.requests.size()).stream().filter(r -> "order".equals(r.get("ctrl"))).count() == 4);
        for (String t : new String[] {"0", "1", "2", "3"}) {
            assertTrue("a request for type " + t, server.requests.subList(before, server.requests.size()).stream()
                    .anyMatch(r -> "order".equals(r.get("ctrl")) && t.equals(r.get("t"))));
        }
        // The paid tab is the child fragment whose type argument is 2, and every row it lists must
        // carry the paid status.
        ListView paid = tabs.getChildFragmentManager().getFragments().stream().filter(f -> "2".equals(f.getArguments().getString("type")))
                .findFirst().get().getView().findViewById(R.id.order_list);
        waitFor(() -> paid.getAdapter() != null);
        for (int i = 0; i < paid.getAdapter().getCount(); i++) {
            assertEquals("已付款", ((DistributeOrder) paid.getAdapter().getItem(i)).getStatus());
        }
    }

    @Test
    public void aSettledOrderIsPickedAndReturned() {
        Map<String, String> u = signedIn(RuntimeEnvironment.getApplication(), "13000000041");
        // Of the user's two orders the list must show only one, and the pick below returns the
        // state 3 one, 800001.
        server.table("orders").add(Map.of("user", u.get("tid"), "order_id", "800001", "goods_id", "3", "time", "1765000000", "state", "3"));
        server.table("orders").add(Map.of("user", u.get("tid"), "order_id", "800002", "goods_id", "4", "time", "1765000100", "state", "2"));
        // A bare caller starts the screen for a result with request code 7, and opened rebuilds
        // the screen from that intent so it runs as a screen started for a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, TaobaoOrderActivity.class), 7);
        TaobaoOrderActivity a = opened(caller, TaobaoOrderActivity.class);
        ListView list = a.findViewById(R.id.taobao_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 must finish the screen with result code 2 and return the order id and the
        // price of goods_id 3, which the assertion reads from row index 2 of the goods table.
        list.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("800001", shadowOf(a).getResultIntent().getStringExtra("oid"));
        assertEquals(server.table("goods").get(2).get("goods_price"), shadowOf(a).getResultIntent().getStringExtra("price"));
    }

    @Test
    public void invitationShowsFriendsAndSharesTheLink() {
        Map<String, String> u = withTeam("13000000051");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class);
        intent.putExtra("nickname", u.get("nickname"));
        intent.putExtra("tid", u.get("tid"));
        // The screen takes the nickname and tid from its intent, and the shared link must be built
        // from the same two values.
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.invatite_list);
        waitFor(() -> list.getAdapter() != null && "已邀请 2 位好友".equals(text(a.getWindow().getDecorView(), R.id.people_count)));
        // 25 rows, the same count as the orders withTeam adds for the two friends.
        assertEquals(25, list.getAdapter().getCount());
        a.findViewById(R.id.invative_now).performClick();
        // The invite button opens a popup of share targets; its qzone view must start a share to
        // that platform with the share url followed by nickname and tid.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qzone).performClick();
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.last.platform);
        assertEquals(com.synorio.www.network.Urls.share_url + u.get("nickname") + "&tid=" + u.get("tid"), ShareAction.last.targetUrl);
    }

    @Test
    public void shakeRecordsListTheUsersShakes() {
        Map<String, String> u = signedIn(RuntimeEnvironment.getApplication(), "13000000061");
        // Two shakes, goods 2 and then goods 5 a day later, and one order, for goods 5 only.
        server.table("shakes").add(Map.of("user", u.get("tid"), "goodsid", "2", "time", "2026-12-01 10:00"));
        server.table("shakes").add(Map.of("user", u.get("tid"), "goodsid", "5", "time", "2026-12-02 10:00"));
        server.table("orders").add(Map.of("user", u.get("tid"), "order_id", "900001", "goods_id", "5", "time", "1765000000", "state", "2"));
        ShakeHisActivity a = start(ShakeHisActivity.class);
        ListView list = a.findViewById(R.id.shake_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the later shake, goods 5: its title must be row index 4 of the goods table, and
        // it reads as bought because an order for goods 5 exists, while the goods 2 shake has
        // none.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(server.table("goods").get(4).get("goods_title"), text(newest, R.id.title));
        assertEquals("已购买", text(newest, R.id.get_time));
        assertEquals("未购买", text(list.getAdapter().getView(1, null, list), R.id.get_time));
    }
}
