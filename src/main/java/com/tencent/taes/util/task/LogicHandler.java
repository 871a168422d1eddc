/*
 * Handler whose messages run on TaskManager's shared logic looper.
 */
package com.tencent.taes.util.task;

import android.os.Handler;

public class LogicHandler extends Handler {
    public LogicHandler() {
        super(TaskManager.getInstance().getLogicLooper());
    }
}
