package com.tencent.taes.remote.api.account.bean;

/**
 * The user logged in on the car: whether there is one, and who.
 */
public class LoginUser {

    private LoginStatus loginStatus;

    private UserInfo userInfo;

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
