package com.tencent.taes.remote.api.account.bean;

/**
 * Result of an account server request: an error code and its info.
 */
public class Model {

    private int errorCode;

    private String info;

    public int getErrorCode() {
        return errorCode;
    }

    public String getInfo() {
        return info;
    }
}
