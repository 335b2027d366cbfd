/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class Page {
    public final String url;
    public final Map<String, ?> exParams;

    public Page(String url, Map<String, ?> exParams) {
        this.url = url;
        this.exParams = exParams;
    }
}
