package com.tencent.wecarspeech.clientsdk.exceptions;

import android.util.Log;

import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

/**
 * Reports a wrong use of the speech client SDK (bad arguments, wrong order of calls) to the log,
 * with the stack of the call that made it.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static volatile ErrorReporter instance;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public void report(Throwable error) {
        ClientLog.error(TAG, Log.getStackTraceString(error));
    }
}
