/*
 * Static facade that forwards each performance-monitoring call to the single ISotaAPM installed
 * through setAPM. Until one is installed, or after null is passed, every call is a silent no-op.
 * The implementation lives in one static field shared by the whole process.
 */
package com.tencent.sota.utils.apm;

import android.support.annotation.Keep;

@Keep
public class SotaAPMUtils {

    /**
     * Read on every call, so a later setAPM call affects all subsequent forwarding.
     */
    private static ISotaAPM apm;

    public static void beginDropFrameMonitor(String path, String id, String key) {
        if(apm != null) {
            apm.beginDropFrameMonitor(path, id, key);
        }
    }

    public static void beginResourceMonitor(String path, String id, String key) {
        if(apm != null) {
            apm.beginResourceMonitor(path, id, key);
        }
    }

    public static void beginTrace() {
        if(apm != null) {
            apm.beginTrace();
        }
    }

    public static void endDropFrameMonitor(String path, String id, String key) {
        if(apm != null) {
            apm.endDropFrameMonitor(path, id, key);
        }
    }

    public static void endResourceMonitor(String path, String id, String key) {
        if(apm != null) {
            apm.endResourceMonitor(path, id, key);
        }
    }

    public static void endTrace() {
        if(apm != null) {
            apm.endTrace();
        }
    }

    /**
     * Replaces any earlier implementation; passing null turns all forwarding off.
     */
    public static void setAPM(ISotaAPM apm) {
        SotaAPMUtils.apm = apm;
    }

    public static void startTrace() {
        if(apm != null) {
            apm.startTrace();
        }
    }

    public static void stopTrace() {
        if(apm != null) {
            apm.stopTrace();
        }
    }

    /**
     * The id overloads pass the id through unchanged, null included, to the matching interface
     * methods.
     */
    public static void beginTrace(String id) {
        if(apm != null) {
            apm.beginTrace(id);
        }
    }
    public static void endTrace(String id) {
        if(apm != null) {
            apm.endTrace(id);
        }
    }
}
