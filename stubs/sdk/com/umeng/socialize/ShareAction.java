/* Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: only the members the app calls. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Sharing: no platform app is on this device, so every share calls back cancelled. */
public class ShareAction {
    /** The last share asked for, so that a test can see what the app shared. */
    public static ShareAction last;
    public SHARE_MEDIA platform;
    public String text, targetUrl;
    public UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public void share() {
        last = this;
        if (callback != null) callback.onCancel(platform);
    }
}
