/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.Page;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.Map;

/** The trade page: answers unpaid ({@code onFailure}) unless a test's own call set a paid result. */
public class TradeService {
    private static TradeResult paid;
    /** The last page asked for, so that a test can see where the app sent the user. */
    public static Page lastPage;

    public static void setPaidResult(TradeResult result) {
        paid = result;
    }

    public void show(Page page, TaokeParams taokeParams, Activity activity, Map<String, String> exParams,
                     TradeProcessCallback callback) {
        lastPage = page;
        if (paid == null) callback.onFailure(-1, "unpaid");
        else callback.onPaySuccess(paid);
    }
}
