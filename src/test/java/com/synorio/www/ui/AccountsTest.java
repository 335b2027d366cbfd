/*
 * Walks the account screens against the test server: registration with an issued code, password
 * login, binding a phone after a QQ sign-in, password reset, and Taobao and WeChat sign-in.
 * LoginService and UMShareAPI hold a session and a user that the tests set through static calls.
 * Issued codes are read from server.codes keyed by phone. Token.getToken reports whether a screen
 * signed in: an empty value means it did not.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.sdk.android.login.LoginService;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.utils.Md5;
import com.synorio.www.utils.Token;
import com.taobao.tae.sdk.model.Session;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerTest {

    /**
     * Both values are static, so clearing them after each test keeps one test's sign-in from
     * reaching the next.
     */
    @After
    public void signOutOfTheStandIns() {
        LoginService.setSession(null);
        UMShareAPI.setUser(null);
    }

    /** Asks for a code on a screen with the phone field given, and returns the code the server issued. */
    private String getCode(RegisterActivity a, String phone) {
        type(a, R.id.user_name, phone);
        a.findViewById(R.id.get_code).performClick();
        // Waiting for both the stored code and the toast means the reply has been handled before
        // the caller types the code.
        waitFor(() -> server.codes.containsKey(phone) && "验证码已发送到您的手机".equals(lastToast()));
        return server.codes.get(phone);
    }

    private void login(LoginActivity a, String name, String password) {
        type(a, R.id.user_name, name);
        type(a, R.id.password, password);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void registerWithTheIssuedCodeSignsIn() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegisterActivity a = opened(login, RegisterActivity.class);
        String code = getCode(a, "13900000001");

        // Picks a six-digit code that is sure to differ from the issued one, so this first attempt
        // must fail.
        type(a, R.id.code, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.ok).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        // The empty token shows that the refused registration stored nothing.
        assertEquals("", Token.getToken(a));

        type(a, R.id.code, code);
        a.findViewById(R.id.ok).performClick();
        waitFor(a::isFinishing);
        Map<String, String> user = server.find("users", "phone", "13900000001");
        assertEquals(user.get("token"), Token.getToken(a));
        assertEquals(Md5.MD5("secret1"), user.get("pwd"));
    }

    @Test
    public void logInChecksItsFieldsThenSignsInAndCloses() {
        // signedIn leaves a token stored, so a new LoginActivity finishes at once; clearing the
        // token is what lets the next start stay open.
        Map<String, String> user = signedIn(start(LoginActivity.class), "13900000002");
        LoginActivity a = start(LoginActivity.class);
        assertTrue("a signed-in user is not asked again", a.isFinishing());
        com.synorio.www.utils.SPUtils.setPrefString(a, "token", "");

        a = start(LoginActivity.class);
        // Counting requests before the empty-field attempts shows that both checks run on the
        // device and send nothing.
        int before = server.requests.size();
        login(a, "", "123456");
        assertEquals("请输入用户名", lastToast());
        login(a, "13900000002", "");
        assertEquals("请输入密码", lastToast());
        assertEquals(before, server.requests.size());

        login(a, "13900000002", "wrong");
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());

        login(a, "13900000002", "123456");
        LoginActivity la = a;
        waitFor(la::isFinishing);
        assertEquals(user.get("token"), Token.getToken(a));
        // Besides the token, a successful login stores the nickname under the nickname preference.
        assertEquals(user.get("nickname"), com.synorio.www.utils.SPUtils.getPrefString(a, "nickname", ""));
    }

    @Test
    public void anAccountWithNoPhoneBindsOneBeforeSigningIn() {
        // The QQ user has no phone. The click creates a server row keyed by openid with
        // screen_name as its nickname, but no token is stored until a phone is bound.
        UMShareAPI.setUser(Map.of("openid", "qq-501", "screen_name", "小企鹅", "gender", "男",
                "province", "广东", "city", "深圳", "profile_image_url", "http://img.example/q.png"));
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.qq_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        LoginPhoneActivity a = opened(login, LoginPhoneActivity.class);
        assertEquals("", Token.getToken(a));
        Map<String, String> user = server.find("users", "openid", "qq-501");
        assertEquals("小企鹅", user.get("nickname"));

        // Five digits fail the phone shape check and are refused with a toast before any code is
        // sent.
        type(a, R.id.edit_phone, "12345");
        a.findViewById(R.id.get_code).performClick();
        assertEquals("请输入正确的手机！", lastToast());
        type(a, R.id.edit_phone, "15800000003");
        a.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.codes.containsKey("15800000003"));
        type(a, R.id.code, server.codes.get("15800000003"));
        a.findViewById(R.id.ok).performClick();
        waitFor(a::isFinishing);
        // user is the server's row itself, so the bound phone can be read from it directly.
        assertEquals("15800000003", user.get("phone"));
        assertEquals(user.get("token"), Token.getToken(a));
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        signedIn(start(LoginActivity.class), "13900000004");
        com.synorio.www.utils.SPUtils.setPrefString(start(LoginActivity.class), "token", "");
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forget_pass).performClick();
        ResetPassActivity a = opened(login, ResetPassActivity.class);
        assertEquals("找回密码", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
        type(a, R.id.code, getCode(a, "13900000004"));
        type(a, R.id.password, "newpass");
        a.findViewById(R.id.ok).performClick();
        waitFor(a::isFinishing);
        assertEquals("密码已重置，请重新登录", lastToast());

        LoginActivity again = start(LoginActivity.class);
        login(again, "13900000004", "123456");
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        login(again, "13900000004", "newpass");
        waitFor(again::isFinishing);
        assertFalse(Token.getToken(again).isEmpty());
    }

    @Test
    public void thirdPartySignInGoesThroughTheStandIns() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.taobao_login).performClick();
        // With no session set, the Taobao click leaves the signed-out block showing, and the
        // WeChat click sends no request.
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlogin).getVisibility());
        int before = server.requests.size();
        a.findViewById(R.id.wechat_login).performClick();
        idleLater();
        assertEquals("a cancelled sign-in sends nothing", before, server.requests.size());

        // a Taobao user who already bound a phone is signed in at once
        Map<String, String> user = signedIn(a, "13900000005");
        // The token is cleared but the row stays and gains a taobaoid. The Taobao session then
        // finds an existing user with a phone, signs in and opens no bind screen.
        com.synorio.www.utils.SPUtils.setPrefString(a, "token", "");
        user.put("taobaoid", "tb-77");
        LoginService.setSession(new Session("tb-77", "淘宝用户", "http://img.example/t.png"));
        LoginActivity b = start(LoginActivity.class);
        b.findViewById(R.id.taobao_login).performClick();
        waitFor(b::isFinishing);
        assertEquals(user.get("token"), Token.getToken(b));
        assertNull(shadowOf(b).getNextStartedActivity());

        // WeChat sends its own fields
        com.synorio.www.utils.SPUtils.setPrefString(b, "token", "");
        // WeChat's map uses nickname and headimgurl where QQ's used screen_name and
        // profile_image_url. The new row takes its nickname from nickname and stores openid under
        // weixinid.
        UMShareAPI.setUser(new HashMap<>(Map.of("openid", "wx-9", "nickname", "微信用户", "headimgurl", "h")));
        LoginActivity c = start(LoginActivity.class);
        c.findViewById(R.id.wechat_login).performClick();
        waitFor(() -> server.find("users", "weixinid", "wx-9") != null);
        assertEquals("微信用户", server.find("users", "weixinid", "wx-9").get("nickname"));
    }

    @Test
    public void phoneNumbersAreCheckedByTheirShape() {
        // Accepted: eleven digits starting 13, 18, 16 or 19. Refused: a 12 prefix, ten digits, and
        // the empty string. ModifyPhoneActivity's check is tested on the 19 case as well.
        assertTrue(LoginPhoneActivity.isMobileNO("13800138000"));
        assertTrue(LoginPhoneActivity.isMobileNO("18912345678"));
        assertTrue(LoginPhoneActivity.isMobileNO("16612345678"));
        assertTrue(ModifyPhoneActivity.isMobileNO("19912345678"));
        assertFalse(LoginPhoneActivity.isMobileNO("12800138000"));
        assertFalse(LoginPhoneActivity.isMobileNO("1380013800"));
        assertFalse(LoginPhoneActivity.isMobileNO(""));
    }
}
