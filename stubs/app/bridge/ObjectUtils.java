// Stand-in for one of the app protector's call bridges (ObjectUtils), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    public static int toInt(Object obj) {
        return ((Number) obj).intValue();
    }

    public static boolean isEnabled() {
        return false;
    }

    public static int count() {
        return 0;
    }

    public static Class classOf(Object obj) {
        return obj.getClass();
    }

    public static Class loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }
}
