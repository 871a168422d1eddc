package com.lordaren.fireeye.crash.export.anr;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;

/**
 * Starts the ANR watch of the main thread (after CrashReport.initCrashReport).
 */
public class ANRReport {
    public static void startANRMonitor(Context context) {
        ComInfoManager.getInstance().setContext(context);
        CrashManager.getInstance().startAnrMonitor();
    }
}
