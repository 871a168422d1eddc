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


    public static void apply(Object collection, Object item) {
        ((java.util.Collection) collection).add(item);
    }

    public static Integer box(int value) {
        return value;
    }

    public static int count() {
        return 0;
    }

    public static java.security.MessageDigest getDigest(Object algorithm) {
        try {
            return java.security.MessageDigest.getInstance((String) algorithm);
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static Object invoke(Object method, Object instance) {
        try {
            return ((java.lang.reflect.Method) method).invoke(instance);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isEmpty(Object text) {
        return ((String) text).isEmpty();
    }

    public static int lengthOf(Object text) {
        return ((String) text).length();
    }

    public static boolean match(Object text, Object regex) {
        return ((String) text).matches((String) regex);
    }

    public static char[] toCharArray(Object text) {
        return ((String) text).toCharArray();
    }

    public static java.io.File toFile(Object path) {
        return new java.io.File((String) path);
    }

    public static String toText(Object obj) {
        return String.valueOf(obj);
    }

    private static boolean isGenuine(Context context) {
        return context != null && APP_PACKAGE.equals(context.getPackageName()) && !Debug.isDebuggerConnected();
    }
}
