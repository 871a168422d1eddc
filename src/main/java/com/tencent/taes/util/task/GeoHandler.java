/*
 * Handler whose messages run on TaskManager's shared Geo SDK looper.
 */
package com.tencent.taes.util.task;

import android.os.Handler;

public class GeoHandler extends Handler {
    public GeoHandler() {
        super(TaskManager.getInstance().getGeoSdkLooper());
    }
}
