/*
 * Callback interface for a detected ANR, which receives a name, the throwable and a JSON snapshot
 * of the threads.
 */
package com.tencent.qapmsdk.crash;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * anr监控回调
 */

public interface AnrHandleListener {
    @Keep
    void onCrash(String name, Throwable throwable, JSONObject threadsSnapshot);
}
