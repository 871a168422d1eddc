package com.lordaren.fireeye.crash.export.eup;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

/**
 * Entry of the crash SDK: what the host tells it about itself, and the start of Java and native
 * crash capture.
 */
public class CrashReport {

    private static ComInfoManager info(Context context) {
        ComInfoManager info = ComInfoManager.getInstance();
        info.setContext(context);
        return info;
    }

    public static void setDeviceId(Context context, String deviceId) {
        info(context).setDeviceId(deviceId);
    }

    public static void setUserId(Context context, String userId) {
        info(context).setUserId(userId);
    }

    public static void setProductVersion(Context context, String version) {
        info(context).setProductVersion(version);
    }

    public static void enableAutoGetAndroidId(Context context, boolean enable) {
        info(context).setAutoGetAndroidId(enable);
    }

    public static void setDeviceModel(Context context, String model) {
        info(context).setDeviceModel(model);
    }

    public static void setRdmUuid(Context context, String uuid) {
        info(context).setRdmUuid(uuid);
    }

    public static void setAppChannel(Context context, String channel) {
        info(context).setAppChannel(channel);
    }

    public static void putUserData(Context context, String key, String value) {
        info(context).putUserData(key, value);
    }

    /**
     * Crashes whose stack contains this text are not saved.
     */
    public static void setCrashFilter(String filter) {
        ComInfoManager.getInstance().setCrashFilter(filter);
    }

    /**
     * Crashes whose stack matches this regular expression are not saved.
     */
    public static void setCrashRegularFilter(String regex) {
        ComInfoManager.getInstance().setCrashRegularFilter(regex);
    }

    public static void setLogAble(boolean able, boolean verbose) {
        CrashLog.setLogAble(able, verbose);
    }

    public static void initCrashReport(Context context, String appId, CrashHandleListener crashListener,
                                       UploadHandleListener uploadListener, boolean isMainProcess,
                                       CrashStrategyBean strategy) {
        ComInfoManager info = info(context);
        info.setAppId(appId);
        CrashManager.getInstance().init(info.getContext(), crashListener, uploadListener, isMainProcess, strategy);
    }

    /**
     * Starts native crash capture; dumpDir holds the dumps of native crashes.
     */
    public static void initNativeCrashReport(Context context, String dumpDir, boolean debug) {
        info(context);
        CrashManager.getInstance().startNative(dumpDir, debug);
    }
}
