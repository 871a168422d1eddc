/*
 * Exposes string functions implemented in the native library taesbase, which is loaded once when
 * the class initializes. encrypt only forwards to the native encpypt.
 */
package com.tencent.taes.util;

public class JNIEncryptIF {
    static {
        try {
            // The library must be loaded before any native method here is called.
            System.loadLibrary("taesbase");
        } catch (Exception e) {
            Log.e("JNIEncryptIF",android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * 加密
     */
    public static native String encpypt(String info);

    public static String encrypt(String param){
        return encpypt(param);
    }

    /**
     * 加密方法
     */
    public static native String encode(String info);

    /**
     * 解密方法
     */
    public static native String decode(String info);

    public static native String sig(String info);

    public static native String decodeString(String s);

    public static native String encodeString(String timedesc);
}
