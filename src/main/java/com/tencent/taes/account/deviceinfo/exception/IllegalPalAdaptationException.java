/*
 * Checked exception pairing a message with an int error code that is set once in the constructor
 * and read back through getErrorCode.
 */
package com.tencent.taes.account.deviceinfo.exception;

public class IllegalPalAdaptationException extends Exception {

    private final int mErrorCode;

    public IllegalPalAdaptationException(int errorCode, String msg) {
        super(msg);

        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
