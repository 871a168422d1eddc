package com.lordaren.fireeye.crash.comm;

/**
 * Strategy types of the crash SDK.
 */
public class FireEyeStrategy {

    /**
     * Hooks the crash handling calls on the host's side while it handles one crash: extra data
     * and message to store with it, and whether to save it at all.
     */
    public interface CrashHandleCallback {
        void onCrashHandleStart(boolean isNative);

        boolean onCrashHandleEnd(boolean isNative);

        byte[] getCrashExtraData(boolean isNative, String crashType, String errorMsg, String stackTrace,
                                 int devicePlatform, long crashTime);

        String getCrashExtraMessage(boolean isNative, String crashType, String errorMsg, String stackTrace,
                                    int devicePlatform, long crashTime);

        boolean onCrashSaving(boolean isNative, String crashType, String errorMsg, String stackTrace,
                              int devicePlatform, long crashTime, String processName, String threadName,
                              String id, String log);
    }
}
