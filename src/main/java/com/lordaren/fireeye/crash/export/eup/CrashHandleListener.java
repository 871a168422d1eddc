package com.lordaren.fireeye.crash.export.eup;

import com.lordaren.fireeye.crash.comm.FireEyeStrategy;

/**
 * The host's hooks into crash handling (CrashReport.initCrashReport).
 */
public interface CrashHandleListener extends FireEyeStrategy.CrashHandleCallback {
}
