/* Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: only the members the app calls. */
package com.umeng.socialize.media;

import android.app.Activity;

/** The screen the Weibo app returns to after a share; with no Weibo app here it only closes. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
