/*
 * Contract for a performance-monitoring backend, with trace start and stop calls, begin and end
 * trace calls with an optional id, and begin and end calls for dropped-frame and resource
 * monitoring, each taking a path, id and key.
 */
package com.tencent.sota.utils.apm;

import android.support.annotation.Keep;

@Keep
public interface ISotaAPM {

    void startTrace();
    /**
     * APM 性能监控：Trace
     */
    void beginTrace();
    void beginTrace(String id);

    void endTrace();
    /**
     * APM 性能监控：Trace
     */
    void endTrace(String id);

    void stopTrace();

    /**
     * APM 性能监控：FPS
     */
    void beginDropFrameMonitor(String path, String id, String key);
    void endDropFrameMonitor(String path, String id, String key);

    /**
     * APM 性能监控：Resource
     */
    void beginResourceMonitor(String path, String id, String key);
    void endResourceMonitor(String path, String id, String key);
}
