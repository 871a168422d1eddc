/*
 * Deprecated facade that forwards logging calls to the taeslog package's TaesLog and to the Log
 * helper. init sets up that logger while the sInit flag is unset, writing to a per-process
 * directory under the SD card root, and then applies the stored LOG_SWITCH value through
 * setDebugMode. Level, logcat and debug calls take effect only after that; before it they do
 * nothing or return fixed values. Several members return constants or do nothing, and the message
 * methods drop priority and Throwable arguments.
 */
package com.tencent.taes.util.log;

import android.content.Context;
import android.os.Bundle;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SDCardUtils;
import com.tencent.taes.util.SPUtils;

@Deprecated
public class TaesLog {
    /**
     * The numbering runs opposite to the underlying logger: ERROR is 1 and VERBOSE is 5, and
     * conversions use VERBOSE - level.
     */
    @Deprecated
    public static final int ERROR = 1;
    @Deprecated
    public static final int WARN = 2;
    @Deprecated
    public static final int INFO = 3;
    @Deprecated
    public static final int DEBUG = 4;
    @Deprecated
    public static final int VERBOSE = 5;

    /**
     * Set once the underlying logger is initialised; every call that forwards to that logger
     * checks it.
     */
    private static volatile boolean sInit;

    @Deprecated
    public static final String LOG_SWITCH = "TaesLog_Switch";

    @Deprecated
    public static final String ENGINE_LOG_SWITCH = "Engine_Log_Switch";

    @Deprecated
    public static final String TAES_LOG_LEVEL = "TaesLogLevel";

    @Deprecated
    public static final String LOGCAT_ENABLE = "logcat_enable";

    @Deprecated
    public static final String LOG_CONFIG_CHANGE_EVENT = "LogConfigChange";

    /**
     * The stored LOG_SWITCH is re-applied on every call, so calling init again resets debug mode
     * from storage.
     */
    @Deprecated
    public static void init(Context context, String processName) {
        if (!sInit) {
            com.tencent.taeslog.TaesLog.init(context, SDCardUtils.getSDcardRootPath() + "tencent/taes/log/" + processName);
            sInit = true;
        }

        setDebugMode((Boolean) SPUtils.getSP(context, LOG_SWITCH, Boolean.class, false));
    }

    @Deprecated
    public static boolean isPrintStackTrace() {
        return false;
    }

    @Deprecated
    public static void setPrintStackTrace(boolean isPrint) {

    }

    @Deprecated
    public static String getModuleName() {
        return "";
    }

    @Deprecated
    public static void logWrite(String content) {

    }

    @Deprecated
    public static String getProcessInfo() {
        return "";
    }

    @Deprecated
    public static void setIsEnableLogHelpFile(boolean isEnableLogHelpFile) {

    }

    @Deprecated
    public static boolean getTaesLogEnable() {
        return true;
    }

    @Deprecated
    public static boolean getEngineLogEnable() {
        return false;
    }

    @Deprecated
    public static void init(Bundle initBundle) {
        // Ignores the bundle and initialises with the process name of the held context.
        init(ContextHolder.getContext(), PackageUtils.getProcessName(ContextHolder.getContext()));
    }

    @Deprecated
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Deprecated
    public static void d(String tag, String message, int priority) {
        Log.d(tag, message);
    }

    @Deprecated
    public static void d(String message) {
        Log.d("", message);
    }

    @Deprecated
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Deprecated
    public static void i(String tag, String message, int priority) {
        Log.i(tag, message);
    }

    @Deprecated
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Deprecated
    public static void v(String tag, String message, int priority) {
        Log.v(tag, message);
    }

    @Deprecated
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Deprecated
    public static void w(String tag, String message, int priority) {
        Log.w(tag, message);
    }

    @Deprecated
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Deprecated
    public static void e(String tag, String message, int priority) {
        Log.e(tag, message);
    }

    /**
     * Logs only the throwable's message, not its stack trace.
     */
    @Deprecated
    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr.getMessage());
    }

    @Deprecated
    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message);
    }

    @Deprecated
    public static void e(String tag, String message, Throwable tr, int priority) {
        Log.e(tag, message);
    }

    /**
     * Converts from the underlying numbering: an underlying 2 gives 5 - 2 = 3, INFO. Returns ERROR
     * before init.
     */
    @Deprecated
    public static int getLogLevel() {
        if (sInit) {
            return VERBOSE - com.tencent.taeslog.TaesLog.getLogLevel();
        } else {
            return ERROR;
        }
    }

    @Deprecated
    public static int getLogLevel(String logPath) {
        return getLogLevel();
    }

    @Deprecated
    public static void setLogcatEnable(boolean enable) {
        if (sInit) {
            com.tencent.taeslog.TaesLog.setLogcatEnable(enable);
        }
    }

    /**
     * Converts to the underlying numbering: INFO (3) is passed as 5 - 3 = 2. Does nothing before
     * init.
     */
    @Deprecated
    public static void setLogLevel(int level) {
        if (sInit) {
            com.tencent.taeslog.TaesLog.setLogLevel(VERBOSE - level);
        }
    }

    @Deprecated
    public static boolean isLogcatEnable() {
        if (sInit) {
            return com.tencent.taeslog.TaesLog.isLogcatEnable();
        } else {
            return false;
        }
    }

    /**
     * Enabling turns logcat on and passes underlying level 0, which getLogLevel reports as 5,
     * VERBOSE. Disabling turns logcat off and passes DEBUG (4) unconverted, which getLogLevel
     * reports as 5 - 4 = 1, ERROR.
     */
    @Deprecated
    public static void setDebugMode(boolean enableDebug) {
        if (sInit) {
            com.tencent.taeslog.TaesLog.setLogcatEnable(enableDebug);
            com.tencent.taeslog.TaesLog.setLogLevel(enableDebug ? 0 : DEBUG);
        }
    }

    /**
     * Reports only the logcat flag, so it can disagree with the level after separate setLogLevel
     * or setLogcatEnable calls.
     */
    @Deprecated
    public static boolean isDebugMode() {
        return isLogcatEnable();
    }

    @Deprecated
    public static void updateTaesLogConfig(int rootLogLevel) {
        setLogLevel(rootLogLevel);
    }
}
