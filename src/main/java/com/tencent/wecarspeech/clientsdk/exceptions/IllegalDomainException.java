/*
 * Unchecked exception offering the four standard RuntimeException constructors; because it is
 * unchecked, callers need not declare or catch it.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

/**
 * 非法的domain字符串
 */

@Keep
public class IllegalDomainException extends RuntimeException {

    public IllegalDomainException() {
    }

    public IllegalDomainException(String message) {
        super(message);
    }

    public IllegalDomainException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalDomainException(Throwable cause) {
        super(cause);
    }
}
