/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    /** No sign-in page of the SDK is ever opened, so no result is waiting for it. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
