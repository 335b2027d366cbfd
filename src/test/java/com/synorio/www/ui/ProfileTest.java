/*
 * Edits each profile field through its own screen and checks that the change reaches the server
 * and shows on the profile once it refreshes. The profile's ActivityController is kept in a field
 * so backToProfile can pause and resume it, which makes the profile fetch the user again. tapRow
 * drives the province, city and area lists, which share one list id. Most edits are also tried
 * offline, where the edit screen must show the network error and stay open.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.synorio.www.R;
import com.synorio.www.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * Set by openProfile, and backToProfile depends on it, so openProfile must run first in any
     * test that comes back to the profile.
     */
    private ActivityController<PersonalMsgActivity> profile;

    private PersonalMsgActivity openProfile() {
        profile = Robolectric.buildActivity(PersonalMsgActivity.class).setup();
        return profile.get();
    }

    /** Comes back to the profile, which fetches the user anew. */
    private void backToProfile(String expected, int row) {
        // Pausing and then resuming makes the profile reload. The wait then polls the given row
        // until it shows the expected text.
        profile.pause().resume();
        waitFor(() -> expected.equals(text(profile.get().getWindow().getDecorView(), row)));
    }

    private static void tapRow(Activity list, int position) {
        ListView lv = list.findViewById(R.id.province_list);
        // Waits until the list has a row at position, because the rows arrive from the server
        // after the screen opens.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    @Test
    public void showsTheProfileAndSavesEachChange() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13700000001");
        PersonalMsgActivity a = openProfile();
        waitFor(() -> "13700000001".equals(text(a.getWindow().getDecorView(), R.id.my_phone)));
        assertEquals(user.get("nickname"), text(a.getWindow().getDecorView(), R.id.my_nick));

        a.findViewById(R.id.my_nick).performClick();
        ModifyNickActivity nick = opened(a, ModifyNickActivity.class);
        // An empty nickname is refused before any request is made, so the toast is already there
        // without waiting.
        nick.findViewById(R.id.ok).performClick();
        assertEquals("请输入昵称", lastToast());
        type(nick, R.id.nick_text, "新昵称");
        nick.findViewById(R.id.ok).performClick();
        waitFor(nick::isFinishing);
        backToProfile("新昵称", R.id.my_nick);
        offline(() -> {
            a.findViewById(R.id.my_nick).performClick();
            ModifyNickActivity failed = opened(a, ModifyNickActivity.class);
            type(failed, R.id.nick_text, "离线昵称");
            failed.findViewById(R.id.ok).performClick();
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            // After a failed save, the edit screen stays open so the user can try again.
            assertFalse(failed.isFinishing());
        });

        a.findViewById(R.id.my_alipay).performClick();
        ModifyAlipayActivity alipay = opened(a, ModifyAlipayActivity.class);
        type(alipay, R.id.alipay_name, "张三");
        alipay.findViewById(R.id.ok).performClick();
        assertEquals("请输入支付宝账号", lastToast());
        type(alipay, R.id.alipay_tv, "pay@example.com");
        // Account and name are checked locally in turn: first a missing account is refused, then a
        // one-character name. Only a two-character name together with an account is sent.
        type(alipay, R.id.alipay_name, "张");
        alipay.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的姓名", lastToast());
        type(alipay, R.id.alipay_name, "张三");
        alipay.findViewById(R.id.ok).performClick();
        waitFor(alipay::isFinishing);
        backToProfile("pay@example.com", R.id.my_alipay);
        // The name is saved as realname and the account as zfb_au on the user record.
        assertEquals("张三", user.get("realname"));
        offline(() -> {
            a.findViewById(R.id.my_alipay).performClick();
            ModifyAlipayActivity failed = opened(a, ModifyAlipayActivity.class);
            type(failed, R.id.alipay_tv, "other@example.com");
            type(failed, R.id.alipay_name, "李四");
            failed.findViewById(R.id.ok).performClick();
            waitFor(() -> NETWORK_ERROR.equals(lastToast()));
            assertFalse(failed.isFinishing());
        });
        // The offline attempt left the saved account unchanged.
        assertEquals("pay@example.com", user.get("zfb_au"));

        a.findViewById(R.id.my_phone).performClick();
        ModifyPhoneActivity phone = opened(a, ModifyPhoneActivity.class);
        type(phone, R.id.edit_phone, "19700000009");
        phone.findViewById(R.id.get_code).performClick();
        // The fake server keeps each code it sends in codes, keyed by phone number or email, and
        // the test types that code back in.
        waitFor(() -> server.codes.containsKey("19700000009"));
        type(phone, R.id.code, server.codes.get("19700000009"));
        phone.findViewById(R.id.ok).performClick();
        waitFor(phone::isFinishing);
        backToProfile("19700000009", R.id.my_phone);

        a.findViewById(R.id.my_email).performClick();
        ModifyEmailActivity email = opened(a, ModifyEmailActivity.class);
        // The email screen reuses the edit_phone id for its address field. A malformed address is
        // refused before any code is requested.
        type(email, R.id.edit_phone, "not-an-email");
        email.findViewById(R.id.get_code).performClick();
        assertEquals("请输入正确的邮箱！", lastToast());
        type(email, R.id.edit_phone, "me@example.com");
        email.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.codes.containsKey("me@example.com"));
        // A wrong code is rejected by the server, and the rejection shows as a toast once the
        // reply arrives.
        type(email, R.id.code, "wrong");
        email.findViewById(R.id.ok).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        type(email, R.id.code, server.codes.get("me@example.com"));
        email.findViewById(R.id.ok).performClick();
        waitFor(email::isFinishing);
        backToProfile("me@example.com", R.id.my_email);
    }

    @Test
    public void theAddressIsPickedByProvinceCityAndDistrict() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13700000002");
        PersonalMsgActivity a = openProfile();
        a.findViewById(R.id.my_area).performClick();
        ProvinceActivity province = opened(a, ProvinceActivity.class);
        // Province row 1, city row 1 and area row 0 combine into "广东省深圳市南山区". Each pick finishes
        // its own screen and opens the next one.
        tapRow(province, 1);
        assertTrue(province.isFinishing());
        CityActivity city = opened(province, CityActivity.class);
        tapRow(city, 1);
        AreaActivity area = opened(city, AreaActivity.class);
        tapRow(area, 0);
        waitFor(area::isFinishing);
        assertEquals("广东省深圳市南山区", user.get("address"));
        backToProfile("广东省深圳市南山区", R.id.my_area);
    }

    @Test
    public void emailAddressesAreCheckedByTheirShape() {
        ModifyEmailActivity a = start(ModifyEmailActivity.class);
        // Accepted: a plain address, and one with dots in both parts. Refused: nothing after "@",
        // or no "@" at all.
        assertTrue(a.isEmail("me@example.com"));
        assertTrue(a.isEmail("first.last@mail.example.cn"));
        assertFalse(a.isEmail("me@"));
        assertFalse(a.isEmail("me.example.com"));
    }
}
