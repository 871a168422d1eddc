/*
 * Unchecked exception with the usual four RuntimeException constructors; the no-argument one sets
 * no message, so getMessage returns null.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

/**
 * 唤醒词重复使用异常
 */

@Keep
public class DuplicatedWakeupWordException extends RuntimeException {
    public DuplicatedWakeupWordException() {
    }

    public DuplicatedWakeupWordException(String message) {
        super(message);
    }

    public DuplicatedWakeupWordException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuplicatedWakeupWordException(Throwable cause) {
        super(cause);
    }
}
