/*
 * Holds process-wide mutable switches as public static fields with hard-coded defaults; the single
 * instance only exposes the private enabled flag.
 */
package cn.zenrevik.base.util;

public final class RuntimeFlags {

    public static final RuntimeFlags INSTANCE = new RuntimeFlags();
    private static boolean enabled = true;

    public static boolean logEnabled = true;

    public static String hostOverride = "0";

    public static String sdkVersionOverride = "0";

    public static boolean autoRotate = true;

    public static boolean showSplash = true;

    public static boolean okHttpEnabled;

    private RuntimeFlags() {
    }

    public final boolean isEnabled() {
        return enabled;
    }


}
