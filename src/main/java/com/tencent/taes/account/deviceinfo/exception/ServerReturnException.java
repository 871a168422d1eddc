/*
 * Checked exception carrying an int error code alongside either a message or a wrapped cause. The
 * code is fixed at construction and read back with getErrorCode. The class also defines the
 * negative codes -1001 to -1005 for request, HTTP, response, IO and JSON failures.
 */
package com.tencent.taes.account.deviceinfo.exception;

public class ServerReturnException extends Exception {

    private final int mErrorCode;

    public ServerReturnException(int errorCode, String msg) {
        super(msg);

        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public ServerReturnException(int errorCode, Throwable throwable) {
        super(throwable);

        mErrorCode = errorCode;
    }

    /**
     * 请求异常。
     */
    public static final int CODE_REQUEST_ERROR = -1001;

    /**
     * HTTP 请求异常。
     */
    public static final int CODE_HTTP_ERROR = -1002;

    /**
     * HTTP 响应异常。
     */
    public static final int CODE_RESPONSE_ERROR = -1003;

    /**
     * IO 请求异常。
     */
    public static final int CODE_IO_ERROR = -1004;

    /**
     * Json 数据异常。
     */
    public static final int CODE_JSON_ERROR = -1005;

}
