/*
 * Unchecked exception with the four standard RuntimeException constructors; @Keep stops shrinking
 * tools from removing or renaming it.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

@Keep
public class IllegalSceneException extends RuntimeException {

    public IllegalSceneException() {
    }

    public IllegalSceneException(String message) {
        super(message);
    }

    public IllegalSceneException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalSceneException(Throwable cause) {
        super(cause);
    }
}
