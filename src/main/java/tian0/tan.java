/*
 * Loads the native library tian at class initialization, so registerNativesForClass can link.
 */
package tian0;

public class tan {
    public static native void registerNativesForClass(int cacheIdx, Class<?> c);

    static {
        System.loadLibrary("tian");
    }
}
