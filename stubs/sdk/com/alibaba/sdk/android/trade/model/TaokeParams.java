/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.model;

/** The same parameters under the trade package's name. */
public class TaokeParams extends com.taobao.tae.sdk.model.TaokeParams {
}
