/*
 * Unchecked exception with the four standard RuntimeException constructors; unlike its neighbours
 * it carries no @Keep annotation.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

/**
 * 非法的appId异常
 */
public class InvalidAppIdException extends RuntimeException {
    public InvalidAppIdException() {
    }

    public InvalidAppIdException(String message) {
        super(message);
    }

    public InvalidAppIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidAppIdException(Throwable cause) {
        super(cause);
    }
}
