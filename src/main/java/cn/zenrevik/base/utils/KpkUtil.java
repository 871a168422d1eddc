/*
 * Wraps a native library that is loaded when the class initializes. It encodes parameters, starts
 * a background fetch, and decides in shouldUseKpk whether the kpk path is used. That decision
 * passes kpkMode, fixed during static initialization, to isKpk.
 */
package cn.zenrevik.base.utils;

import app.log.LogManager;

import cn.zenrevik.base.natives.NativeLibLoadHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;

import app.playback4.ProxyProvider;

import app.config2.PreferenceStore;

public class KpkUtil {

    private static int kpkMode;
    private static volatile boolean fetchStarted;

    static {
        NativeLibLoadHelper.simpleLoad("kpk");
        // Test mode passes 3 to isKpk and any other build passes 2.
        kpkMode = AppConfig.isTestMode() ? 3 : 2;
    }

    public static native String kpk(String rid);

    /**
     * Any Throwable from the native call is logged and becomes a null result, including a link
     * error when the library failed to load, so callers must handle null.
     */
    public static String encodeParams(final String input) {
        try {
            return encode2496Param(input);
        } catch (Throwable e) {
            LogManager.errorWithThrowable("KpkUtil", "[encodeVinylParams] error ", e);
            return null;
        }
    }

    private static native String encode2496Param(String input);

    /**
     * The flag is set before the job is queued, so a call made after that returns without queuing
     * fetch again.
     */
    public static void startFetch() {
        if (fetchStarted) {
            return;
        }
        fetchStarted = true;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    public static native void fetch();

    /**
     * If the local preference key_isnew_kpk (default true) is false, the answer is false. If the
     * server flag key_use_new_kpk is off, the answer is true. If it is on, both the package sign
     * check and isKpk(kpkMode) must pass, and an exception from isKpk counts as a failure. For
     * example, sign ok with isKpk false gives false.
     */
    public static boolean shouldUseKpk() {
        boolean shouldUseKpk = true;
        boolean shouldUseNewKpk = PreferenceStore.getBoolean("appconfig", "key_isnew_kpk", true);
        if (!shouldUseNewKpk) {
            return false;
        }

        boolean shouldUseRemoteWithout = PreferenceStore.getServerBoolean("key_use_new_kpk", ProxyProvider.INSTANCE.getCustomizer().isEnabled());
        if (shouldUseRemoteWithout) {
            boolean isSignOk = DeviceUtils2.checkPackageSign();
            shouldUseKpk = isSignOk;

            boolean shouldUseKpkRemote = false;
            try {
                shouldUseKpkRemote = isKpk(kpkMode);
            } catch (Throwable e) {
                LogManager.logThrowable("KpkUtil", e);
            }
            if (!shouldUseKpkRemote) {
                shouldUseKpk = shouldUseKpkRemote;
            }
        }

        return shouldUseKpk;
    }

    public static native boolean isKpk(int i);

    /**
     * Calling any static method initializes the class, so this call also loads the native library.
     */
    public static void logEmptyLoad() {
        LogManager.info("KpkUtil", "[emptyForLoadNativeLib]");
    }
}
