/*
 * Debug switch checked by the logging guards; it always returns false, so the guarded logs never
 * run.
 */
package app.httpdns;

public class DebugConfig {
    public static boolean isDebug() {
        return false;
    }
}
