package com.tencent.taes.exception;

/**
 * An API was asked for before TAESFrameworkManager.init.
 */
public class TAESNotInitException extends Exception {

    public TAESNotInitException(String message) {
        super(message);
    }
}
