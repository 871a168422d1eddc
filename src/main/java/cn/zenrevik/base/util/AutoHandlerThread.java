package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread that runs the tasks handed to it one after another, in order. It starts at
 * once when made with startNow, else with the first task.
 */
public class AutoHandlerThread {
    private String tag = "AutoHandlerThread";
    private HandlerThread thread;
    private Handler handler;

    public AutoHandlerThread(boolean startNow) {
        if (startNow) {
            ensureStarted();
        }
    }

    /** The thread's name. */
    public synchronized void setTag(String tag) {
        this.tag = tag;
        if (thread != null) {
            thread.setName(tag);
        }
    }

    public void addTask(Runnable task) {
        ensureStarted().post(task);
    }

    private synchronized Handler ensureStarted() {
        if (handler == null) {
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
