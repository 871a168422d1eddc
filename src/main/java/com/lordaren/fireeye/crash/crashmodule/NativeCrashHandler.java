package com.lordaren.fireeye.crash.crashmodule;

import com.lordaren.fireeye.crash.comm.CrashLog;

import java.io.File;

/**
 * Native crash capture: the signal handler lives in the native crash library, which writes a dump
 * file per crash into the dump directory; the dumps found there at start are saved as crashes.
 */
public class NativeCrashHandler {
    private static final String NATIVE_LIB = "fireeye-crash";
    private static final String DUMP_SUFFIX = ".dmp";

    private CrashHandlerHelper crashHandler;
    private NativeExceptionHandler nativeExceptionHandler;
    private boolean started = false;

    public NativeCrashHandler(CrashHandlerHelper crashHandler) {
        this.crashHandler = crashHandler;
        this.nativeExceptionHandler = new NativeExceptionHandler(crashHandler);
    }

    private static native boolean nativeInit(String dumpDir, boolean debug, NativeExceptionHandler handler);

    public synchronized void start(String dumpDir, boolean debug) {
        if (started || dumpDir == null) {
            return;
        }
        started = true;
        File dir = new File(dumpDir);
        File[] dumps = dir.listFiles((d, name) -> name.endsWith(DUMP_SUFFIX));
        if (dumps != null) {
            for (File dump : dumps) {
                nativeExceptionHandler.handleNativeDump(dump);
                if (!dump.delete()) {
                    CrashLog.i("cannot delete native dump " + dump);
                }
            }
        }
        try {
            System.loadLibrary(NATIVE_LIB);
            nativeInit(dir.getAbsolutePath(), debug, nativeExceptionHandler);
        } catch (Throwable t) {
            CrashLog.i("native crash library not available: " + t);
        }
    }
}
