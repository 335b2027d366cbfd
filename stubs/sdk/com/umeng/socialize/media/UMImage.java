/* Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: only the members the app calls. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
