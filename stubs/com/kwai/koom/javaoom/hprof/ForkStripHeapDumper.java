// Stand-in for KOOM's ForkStripHeapDumper (com.kwai.koom:koom-java-leak is not served): dumps the
// heap with ForkJvmHeapDumper, then blanks the contents of primitive arrays with the served shark
// HprofPrimitiveArrayStripper, which keeps the object graph and makes the file small.
package com.kwai.koom.javaoom.hprof;

import android.util.Log;

import com.kwai.koom.javaoom.fastdump.ForkJvmHeapDumper;

import java.io.File;

import shark.HprofPrimitiveArrayStripper;

public class ForkStripHeapDumper {
    private static final String TAG = "ForkStripHeapDumper";
    private static final ForkStripHeapDumper INSTANCE = new ForkStripHeapDumper();

    private ForkStripHeapDumper() {
    }

    public static ForkStripHeapDumper getInstance() {
        return INSTANCE;
    }

    /**
     * Writes a stripped heap dump to path; true when a non-empty file was written.
     */
    public synchronized boolean dump(String path) {
        File output = new File(path);
        File fullDump = new File(path + ".full");
        try {
            if (!ForkJvmHeapDumper.getInstance().dump(fullDump.getAbsolutePath())) {
                return false;
            }
            new HprofPrimitiveArrayStripper().stripPrimitiveArrays(fullDump, output);
            return output.length() > 0;
        } catch (Throwable e) {
            Log.e(TAG, "strip dump failed: " + path, e);
            return false;
        } finally {
            fullDump.delete();
        }
    }
}
