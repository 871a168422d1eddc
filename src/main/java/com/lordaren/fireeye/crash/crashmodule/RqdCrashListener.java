package com.lordaren.fireeye.crash.crashmodule;

/**
 * Told of each crash the SDK saved.
 */
public interface RqdCrashListener {
    void onCrashSaved(CrashDetailBean crash);
}
