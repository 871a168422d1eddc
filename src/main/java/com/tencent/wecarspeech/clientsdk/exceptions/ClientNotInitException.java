/*
 * Unchecked exception; the no-argument constructor fills in a fixed English message, while the
 * other three pass message and cause straight to RuntimeException.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

/**
 * Client 没有初始化
 */
@Keep
public class ClientNotInitException extends RuntimeException {
    public ClientNotInitException() {
        super("wecar client not init yet !!!");
    }

    public ClientNotInitException(String message) {
        super(message);
    }

    public ClientNotInitException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientNotInitException(Throwable cause) {
        super(cause);
    }
}
