// Stand-in for KOOM's ForkJvmHeapDumper (com.kwai.koom:koom-fast-dump is not served): writes a
// full heap dump with the framework's own Debug.dumpHprofData, without KOOM's forked process.
package com.kwai.koom.javaoom.fastdump;

import android.os.Debug;
import android.util.Log;

import java.io.File;

public class ForkJvmHeapDumper {
    private static final String TAG = "ForkJvmHeapDumper";
    private static final ForkJvmHeapDumper INSTANCE = new ForkJvmHeapDumper();

    private ForkJvmHeapDumper() {
    }

    public static ForkJvmHeapDumper getInstance() {
        return INSTANCE;
    }

    /**
     * Dumps the heap of this process to path; true when a non-empty file was written.
     */
    public synchronized boolean dump(String path) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Debug.dumpHprofData(path);
            return file.length() > 0;
        } catch (Throwable e) {
            Log.e(TAG, "dump failed: " + path, e);
            return false;
        }
    }
}
