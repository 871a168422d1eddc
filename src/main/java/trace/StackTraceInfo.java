/*
 * Holds a stack trace array alongside an int index; only the array has a getter, and it is
 * returned as stored.
 */
package trace;

public final class StackTraceInfo {
    private final int index;
    private final StackTraceElement[] stackTrace;

    public StackTraceInfo(int i, StackTraceElement[] stackTraceElementArr) {
        this.index = i;
        this.stackTrace = stackTraceElementArr;
    }

    public final StackTraceElement[] getStackTrace() {
        return this.stackTrace;
    }
}
