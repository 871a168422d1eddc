/*
 * Handler that starts its own new HandlerThread with the given name and priority, so each instance
 * gets a separate thread and its messages run on that thread's looper. The constructor waits for
 * the looper through getLooper(). No code in this class quits the thread.
 */
package com.tencent.taes.util.task;

import android.os.Handler;
import android.os.HandlerThread;

public class BackGroundHandler extends Handler {

    public BackGroundHandler(String threadName) {
        this(threadName, 1);
    }

    public BackGroundHandler(String threadName, int threadPriority) {
        super(startHandlerThread(threadName, threadPriority).getLooper());
    }

    private static HandlerThread startHandlerThread(String threadName, int threadPriority) {
        HandlerThread handlerThread = new HandlerThread(threadName, threadPriority) {
            @Override
            protected void onLooperPrepared() {
            }
        };
        handlerThread.start();
        return handlerThread;
    }
}
