package com.tencent.taes.remote.api.account.bean;

/**
 * Login state of the car's account.
 */
public class LoginStatus {

    private boolean hasLoginUser;

    public boolean hasLoginUser() {
        return hasLoginUser;
    }
}
