package com.tencent.taes.exception;

/**
 * The component has no implementation of the API asked for.
 */
public class TAESApiNotSupportException extends Exception {

    public TAESApiNotSupportException(String message) {
        super(message);
    }
}
