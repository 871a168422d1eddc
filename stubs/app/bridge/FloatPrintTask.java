// Stand-in for one of the app protector's call bridges (FloatPrintTask), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class FloatPrintTask {
    private FloatPrintTask() {
    }

    public static Class classOf(Object obj) {
        return obj.getClass();
    }

    public static String describe(Object obj) {
        return String.valueOf(obj);
    }

    public static String format(Object format, int value) {
        return String.format((String) format, value);
    }

    public static int compare(Object first, Object second) {
        return Float.compare((Float) first, (Float) second);
    }

    public static Method findMethod(Object clazz, Object name, Object params) {
        try {
            return ((Class) clazz).getMethod((String) name, (Class[]) params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static void print(Object obj) {
        System.out.print(obj);
    }

    public static File[] listFiles(Object dir) {
        return ((File) dir).listFiles();
    }

    public static char[] toChars(Object text) {
        return ((String) text).toCharArray();
    }

    public static boolean isPrinting(Object obj) {
        return false;
    }

    public static Field getField(Object clazz, Object name) {
        try {
            return ((Class) clazz).getField((String) name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
