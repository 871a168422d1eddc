package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugUtils {
    /**
     * Throws only in debug config. In release builds a failed check is silently ignored.
     */
    public static void assertOrThrow(boolean isOk, String msg) {
        if (!isOk && App.IS_DEBUG_CONFIG) {
            if (msg != null) {
                AppState.logError(msg);
            }
            throw new Error(msg);
        }
    }

    /**
     * If printing the stack trace itself fails, for example on low memory, a fixed message is
     * returned instead of propagating the error.
     */
    public static String throwableToString(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Throwable e2) {
            return "No Memory, throwable2String failed";
        }
    }
}
