/* Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: only the members the app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Third-party sign-in: answers cancelled unless a test's own call set the user's data with {@link #setUser}. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> user;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void setUser(Map<String, String> data) {
        user = data;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (user == null) listener.onCancel(platform, 0);
        else listener.onComplete(platform, 0, user);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        doOauthVerify(activity, platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
