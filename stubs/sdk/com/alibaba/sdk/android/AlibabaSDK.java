/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {
    private static final LoginService LOGIN = new LoginService();
    private static final TradeService TRADE = new TradeService();

    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) return type.cast(LOGIN);
        if (type == TradeService.class) return type.cast(TRADE);
        return null;
    }
}
