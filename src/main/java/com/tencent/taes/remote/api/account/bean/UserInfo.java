package com.tencent.taes.remote.api.account.bean;

/**
 * Profile of the logged-in user.
 */
public class UserInfo {

    private String userid;

    private String nickname;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }
}
