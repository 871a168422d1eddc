/*
 * Holds one process-wide string behind a singleton. The getter and setter share a static field
 * that starts empty.
 */
package app.detect;

public final class BuildFlavor {
    public static final BuildFlavor instance = new BuildFlavor();
    private static String cachedValue = "";

    private BuildFlavor() {
    }

    public final String getCachedValue() {
        return cachedValue;
    }

    public final void setCachedValue(String value) {
        cachedValue = value;
    }
}
