package com.lordaren.fireeye.crash.crashmodule;

import com.lordaren.fireeye.crash.comm.CrashLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Turns native crashes into crash records: called by the native signal handler while the process
 * dies, and for the dump files such a crash left behind.
 */
public class NativeExceptionHandler {
    private CrashHandlerHelper crashHandler;

    public NativeExceptionHandler(CrashHandlerHelper crashHandler) {
        this.crashHandler = crashHandler;
    }

    /**
     * Called from native code with the signal and the native stack of the crashing thread.
     */
    public void handleNativeException(String threadName, String signal, String address, String stack, long crashTime) {
        CrashDetailBean crash = CrashHandlerHelper.newCrash(CrashDetailBean.TYPE_NATIVE, threadName, signal,
                signal + "(" + address + ")", stack);
        if (crashTime > 0) {
            crash.crashTime = crashTime;
        }
        crashHandler.handleCrash(crash);
    }

    /**
     * A dump file of a native crash: first line "signal address", second the thread name, the
     * rest the stack.
     */
    public void handleNativeDump(File dump) {
        try (BufferedReader reader = new BufferedReader(new FileReader(dump))) {
            String head = reader.readLine();
            String thread = reader.readLine();
            StringBuilder stack = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stack.append(line).append('\n');
            }
            String signal = head == null ? "SIGNAL" : head.trim();
            String address = "";
            int space = signal.indexOf(' ');
            if (space > 0) {
                address = signal.substring(space + 1);
                signal = signal.substring(0, space);
            }
            handleNativeException(thread, signal, address, stack.toString(), dump.lastModified());
        } catch (Exception e) {
            CrashLog.e("read native dump failed: " + dump, e);
        }
    }
}
