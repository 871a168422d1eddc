package cn.zenrevik.base.util;

import app.log.LogManager;

/**
 * Traces user actions in the log: mark() writes which method the action came from.
 */
public final class ClickTrace {
    private static final String TAG = "ClickTrace";

    private ClickTrace() {
    }

    public static void mark() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 mark, 2 the caller.
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            LogManager.info(TAG, caller.getClassName() + "." + caller.getMethodName());
        }
    }
}
