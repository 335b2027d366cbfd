/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.taobao.tae.sdk.model;

public class TaokeParams {
    public String pid;
}
