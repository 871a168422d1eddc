/*
 * Static logging hooks with tag and value parameters whose bodies do nothing; callers still
 * evaluate the arguments.
 */
package app.pool;

// 所有方法均为空实现
public final class Logs {

    public static void logMessage(String st) {
    }

    public static void logValue(String tag, Object item) {
    }

    public static void logFields(String tag, Object first, Object second, Object third) {
    }

    public static void logSeparator() {
    }
}
