package cn.zenrevik.base.natives;

import app.log.LogManager;

import cn.zenrevik.base.util.LibLoadUtils;

/**
 * Loads the app's native libraries: load() also tries the unpacking fallback of LibLoadUtils,
 * simpleLoad() only the system loader.
 */
public final class NativeLibLoadHelper {

    private NativeLibLoadHelper() {
    }

    public static boolean load(String libName) {
        return LibLoadUtils.loadLibrary(libName);
    }

    public static boolean simpleLoad(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            LogManager.error("NativeLibLoadHelper", "simpleLoad " + libName + " " + e.getMessage());
            return false;
        }
    }
}
