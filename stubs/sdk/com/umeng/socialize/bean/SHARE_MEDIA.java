/* Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: only the members the app calls. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
