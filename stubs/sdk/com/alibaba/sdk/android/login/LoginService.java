/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;

/** Sign-in answers cancelled unless a test's own call set a session with {@link #setSession}. */
public class LoginService {
    private static Session session;

    public static void setSession(Session s) {
        session = s;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        if (session == null) callback.onFailure(10003, "cancelled");
        else callback.onSuccess(session);
    }

    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }
}
