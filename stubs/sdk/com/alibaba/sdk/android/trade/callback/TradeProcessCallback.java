/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onFailure(int code, String msg);

    void onPaySuccess(TradeResult tradeResult);
}
