/*
 * Handler whose messages run on TaskManager's shared low-priority init looper.
 */
package com.tencent.taes.util.task;

import android.os.Handler;

public class InitHandler extends Handler {
    public InitHandler() {
        super(TaskManager.getInstance().getInitLooper());
    }
}
