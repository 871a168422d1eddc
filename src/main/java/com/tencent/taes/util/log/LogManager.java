/*
 * Holds one log level and two flags, cached in static fields and backed by SPUtils storage. Each
 * getter loads its value on first use and keeps it. Each setter logs the change, updates the cache
 * and writes the value through, so later getters return it without reading storage again.
 * ContextHolder must supply a context before the first access.
 */
package com.tencent.taes.util.log;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.SPUtils;

public class LogManager {
    public static final String TAG = "LogManager";

    private static final String PANGU_LOG_LEVEL = "pangu_log_level";

    private static final String PANGU_LOGCAT_ENABLE = "pangu_logcat_enable";

    private static final String AISDK_ENABLE = "aisdk_enable";

    /**
     * Severity grows with the number; getPanguLevel falls back to ERROR (4) when nothing is
     * stored.
     */
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    /**
     * null means not loaded yet; the getters test for null instead of keeping a separate flag.
     */
    private static Integer sPanguLevel;

    private static Boolean sPanguLogcatEnable;

    private static Boolean sAISDKEnable;


    public static int getPanguLevel() {
        if (sPanguLevel == null) {
            sPanguLevel = (Integer) SPUtils.getSP(ContextHolder.getContext(), PANGU_LOG_LEVEL, Integer.class, ERROR);
        }

        return sPanguLevel;
    }

    public static boolean isAISDKEnable() {
        if (sAISDKEnable == null) {
            sAISDKEnable = (Boolean) SPUtils.getSP(ContextHolder.getContext(), AISDK_ENABLE, Boolean.class, false);
        }

        return sAISDKEnable;
    }

    public static boolean isPanguLogcatEnable() {
        if (sPanguLogcatEnable == null) {
            sPanguLogcatEnable = (Boolean) SPUtils.getSP(ContextHolder.getContext(), PANGU_LOGCAT_ENABLE, Boolean.class, false);
        }

        return sPanguLogcatEnable;
    }

    public static void setAISDKEnable(boolean enable) {
        Log.e(TAG, "setAISDKEnable:" + enable);
        sAISDKEnable = enable;
        SPUtils.putSP(ContextHolder.getContext(), AISDK_ENABLE, sAISDKEnable, true);
    }

    public static void setPanguLevel(int level) {
        Log.e(TAG, "setPanguLevel:" + level);
        sPanguLevel = level;
        SPUtils.putSP(ContextHolder.getContext(), PANGU_LOG_LEVEL, sPanguLevel, true);
    }

    public static void setPanguLogcatEnable(boolean enable) {
        Log.e(TAG, "setPanguLogcatEnable:" + enable);
        sPanguLogcatEnable = enable;
        SPUtils.putSP(ContextHolder.getContext(), PANGU_LOGCAT_ENABLE, sPanguLogcatEnable, true);
    }
}
