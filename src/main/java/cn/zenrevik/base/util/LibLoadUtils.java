/*
 * Loads four native libraries in a fixed order. Each library is tried with the system loader
 * first, and ReLinker is the fallback when that throws. Failures are logged and reported as false,
 * never thrown.
 */
package cn.zenrevik.base.util;

import app.log.LogManager;
import cn.zenrevik.application.App;

import com.getkeepsafe.relinker.ReLinker;

/**
 * 用于加载so库
 * 
 */
public class LibLoadUtils {

    public static void loadAllLibs(){
        loadLibrary("kwffmpeg");
        loadLibrary("kwsdl");
        loadLibrary("kwplayer");
        loadLibrary("music3d");
    }

    public static boolean loadLibrary(String libName) {
        // A one-element array lets the anonymous ReLinker listener set the value this method
        // returns.
        final boolean[] result = new boolean[]{false};

        try{
            System.loadLibrary(libName);
            result[0] = true;
        } catch (Throwable e1) {
            LogManager.error("KwLibLoadUtils", " m:loadLibrary1 " + libName + " " + e1.getMessage());
            try {
                ReLinker.loadLibrary(App.getApplication(), libName, new ReLinker.LoadListener() {
                    @Override
                    public void success() {
                        result[0] = true;
                    }

                    @Override
                    public void failure(Throwable e) {
                        result[0] = false;
                    }
                });
            } catch (Throwable e2) {
                result[0] = false;
                LogManager.error("KwLibLoadUtils", " m:loadLibrary2 " + e2.getMessage());
            }
        }

        // False here means both loaders threw, or the fallback had not reported success.
        if (!result[0]) {
            LogManager.warn("KwLibLoadUtils", "[loadLibrary] " + libName + " load fail !!!");
        }

        return result[0];
    }
}
