/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.taobao.tae.sdk.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
