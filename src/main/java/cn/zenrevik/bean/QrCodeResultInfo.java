/*
 * Holds the result of a QR-code login check: an int status, a message and a user info object.
 */
package cn.zenrevik.bean;

import app.vip.LocalUserInfo;

public class QrCodeResultInfo extends ExtraBean {

    /**
     * Status values by name: 1001 waiting, 0 logged in, -1 invalid, -2 failed. status is a plain
     * int, so other values can also be set.
     */
    public static final int STATE_WAIT = 1001;
    public static final int STATE_LOGIN = 0;
    public static final int STATE_INVALID = -1;
    public static final int STATE_FAIL = -2;

    private String message;

    private int status;

    private LocalUserInfo userInfo;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public LocalUserInfo getUserInfo() {
        return userInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserInfo(LocalUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
