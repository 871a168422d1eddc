/*
 * Checked exception that carries only a message, with no error code or cause.
 */
package com.tencent.taes.account.deviceinfo.exception;

public class PalReturnNullIdException extends Exception {

    public PalReturnNullIdException(String msg) {
        super(msg);
    }

}
