/*
 * Unchecked exception whose four constructors all delegate to RuntimeException; @Keep preserves
 * the class name through shrinking.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

@Keep
public class IllegalSkillException extends RuntimeException {
    public IllegalSkillException() {
    }

    public IllegalSkillException(String message) {
        super(message);
    }

    public IllegalSkillException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalSkillException(Throwable cause) {
        super(cause);
    }
}
