/* Stand-in for the Alibaba/Taobao sign-in and trade SDK, which no registry serves: only the members the app calls. */
package com.taobao.tae.sdk.model;

public class Session {
    private final String userId;
    private final User user;
    private final long loginTime = System.currentTimeMillis();

    public Session(String userId, String nick, String avatarUrl) {
        this.userId = userId;
        user = new User();
        user.nick = nick;
        user.avatarUrl = avatarUrl;
    }

    public boolean isLogin() {
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public User getUser() {
        return user;
    }
}
