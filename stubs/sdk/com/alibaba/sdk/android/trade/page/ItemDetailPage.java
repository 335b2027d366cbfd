/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage extends Page {
    public final String itemId;

    public ItemDetailPage(String itemId, Map<String, String> exParams) {
        super(null, exParams);
        this.itemId = itemId;
    }
}
