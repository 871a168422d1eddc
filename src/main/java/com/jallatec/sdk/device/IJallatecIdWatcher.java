package com.jallatec.sdk.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used to monitor whether the JallaTecId has changed and need to be updated locally
 *
 */
public interface IJallatecIdWatcher {
    /**
     * ECarXID changed action
     */
    String ACTION_GKUI_ECARXID_CHANGED = "jallatec.intent.action.ECARXID_CHANGED";
    /**
     * Success
     */
    int CODE_SUCCESS = 200;
    /**
     * Error params
     */
    int CODE_ERROR_PARAMS = 400;
    /**
     * Internal error
     */
    int CODE_ERROR_INTERNAL = 500;

    /**
     * Source-only marker for onChanged codes; it carries no list of values, so the compiler does
     * not restrict them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Code {
    }

    /**
     * Callback when ECarXID changed
     *
     * @param newJallatecId new JallaTecId
     * @param code       the result code
     * @see #CODE_SUCCESS
     * @see #CODE_ERROR_PARAMS
     * @see #CODE_ERROR_INTERNAL
     */
    void onChanged(String newJallatecId, @Code int code);
}
