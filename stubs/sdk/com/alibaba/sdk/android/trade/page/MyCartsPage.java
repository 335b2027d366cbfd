/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.page;

public class MyCartsPage extends Page {
    public MyCartsPage() {
        super(null, null);
    }
}
