/*
 * Checked exception for the login and logout flows that carries an err and bizCode pair, taken
 * either from an AccountErrorCodes constant or from a server BaseModel. getMessage returns its own
 * short message field, while the superclass keeps a longer line with code, bizCode and text.
 */
package com.tencent.taes.account.error;

import com.tencent.taes.remote.api.account.bean.BaseModel;

/**
 * 账号登录 登出主流程异常
 */
public class AccountException extends Exception {

    private int err;
    private int bizCode;
    private String message;

    public int getBizCode() {
        return bizCode;
    }

    public int getErr() {
        return err;
    }

    /**
     * Overrides Throwable's message, so getMessage and getLocalizedMessage both return the short
     * field; the line passed to super is returned by neither.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AccountException{" +
                "err=" + err +
                ", bizCode=" + bizCode +
                ", message='" + message + '\'' +
                '}';
    }

    public AccountException(AccountErrorCodes accountErrorCode, String detailMessage) {
        super("code=" + accountErrorCode.err + ", bizCode=" + accountErrorCode.bizCode + ", message=" + accountErrorCode.msg + ", detailMessage = " + detailMessage);
        this.err = accountErrorCode.err;
        this.bizCode = accountErrorCode.bizCode;
        // Example: WECARID_EMPTY with detail "x" gives err 20, bizCode 12 and message "[wecarId is
        // empty , x]".
        this.message = "[" + accountErrorCode.msg + " , " + detailMessage + "]";
    }

    public AccountException(AccountErrorCodes accountErrorCode) {
        super("code=" + accountErrorCode.err + ", bizCode=" + accountErrorCode.bizCode + ", message=" + accountErrorCode.msg);
        this.err = accountErrorCode.err;
        this.bizCode = accountErrorCode.bizCode;
        this.message = accountErrorCode.msg;
    }

    /**
     * Copies the response model's error code, biz code and info; a null baseModel throws
     * NullPointerException already inside the super call.
     */
    public AccountException(BaseModel baseModel) {
        super("code=" + baseModel.getErrorCode() + ", bizCode=" + baseModel.getBizCode() + ", message=" + baseModel.getInfo());
        this.err = baseModel.getErrorCode();
        this.bizCode = baseModel.getBizCode();
        this.message = baseModel.getInfo();
    }


}
