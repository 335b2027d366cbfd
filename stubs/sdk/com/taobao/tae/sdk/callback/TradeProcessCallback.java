/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.taobao.tae.sdk.callback;

/** The trade callback under the older package's name. */
public interface TradeProcessCallback extends com.alibaba.sdk.android.trade.callback.TradeProcessCallback {
}
