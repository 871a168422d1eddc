// Stand-in for one of the app protector's call bridges (ReflectBridge), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

import android.content.pm.ApplicationInfo;

public final class ReflectBridge {
    private ReflectBridge() {
    }

    public static ApplicationInfo getAppInfo(Object context) {
        return ((android.content.Context) context).getApplicationInfo();
    }

    public static int compute(Object first, Object second) {
        return ((Comparable) first).compareTo(second);
    }

    public static boolean has(Object collection, Object item) {
        return ((java.util.Collection) collection).contains(item);
    }
}
