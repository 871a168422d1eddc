/*
 * Unchecked exception with the four standard RuntimeException constructors; the empty one leaves
 * both message and cause null.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

/**
 * 不支持的词语异常
 */

@Keep
public class UnsupportedWordException extends RuntimeException {
    public UnsupportedWordException() {
    }

    public UnsupportedWordException(String message) {
        super(message);
    }

    public UnsupportedWordException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedWordException(Throwable cause) {
        super(cause);
    }
}
