/*
 * Holds one process-wide on/off flag, off at start, that LogManager reads to choose between xlog
 * and logcat output.
 */
package app.log;

public final class LogSwitch {
    public static final LogSwitch instance = new LogSwitch();
    private static boolean enabled = false;

    private LogSwitch() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        LogSwitch.enabled = enabled;
    }
}
