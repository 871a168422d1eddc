package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;

/**
 * Stands in for the start-up checks of the app protector's native library, which is not in the
 * tree. Each check passes only when the screen runs in this app's own package, the one its
 * resources were built for, and no debugger is attached; a screen whose check fails exits.
 */
public class NativeBridge {

    private static final String APP_PACKAGE = cn.zenrevik.kwmusiccar.R.class.getPackage().getName();

    public static boolean verify(Activity activity) {
        return isGenuine(activity);
    }

    public static boolean checkIntegrity(Activity activity) {
        return isGenuine(activity);
    }

    public static boolean checkEnvironment(Activity activity) {
        return isGenuine(activity);
    }

    public static boolean checkAccess(Activity activity) {
        return isGenuine(activity);
    }

    private static boolean isGenuine(Context context) {
        return context != null && APP_PACKAGE.equals(context.getPackageName()) && !Debug.isDebuggerConnected();
    }
}
