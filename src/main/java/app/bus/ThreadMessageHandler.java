/*
 * Starts a named HandlerThread as soon as it is constructed and hands out a Handler bound to that
 * thread's Looper. Two threads touch the same fields. The new thread stores its Looper in
 * onLooperPrepared and then calls the ReadyListener, so onReady runs on that thread. getHandler
 * runs on the caller's thread and builds the Handler once under a lock. If onLooperPrepared has
 * not stored the looper yet, getHandler waits in HandlerThread.getLooper until it exists.
 */
package app.bus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class ThreadMessageHandler {
    private Looper looper;
    private final Object lock = new Object();
    private String name;
    private HandlerThread thread = null;
    private Handler handler = null;
    private ReadyListener readyListener;


    public ThreadMessageHandler(String name) {
        this(name, null);
    }

    private void dispatchReady() {
        ReadyListener readyListener = getReadyListener();
        if (readyListener != null) {
            readyListener.onReady(this);
        }
    }


    /**
     * The first caller creates the Handler and later callers get the cached one. The looper stored
     * by onLooperPrepared is used first; otherwise thread.getLooper() waits for it. The result is
     * null only if no looper can be obtained.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    Looper looper = getLooper2();
                    if (looper == null) {
                        HandlerThread thread = getThread();
                        if (thread != null) {
                            Log.i("ThreadMessageHandler", getName2() + " begin getLooper");
                            looper = thread.getLooper();
                            Log.i("ThreadMessageHandler", getName2() + " end getLooper");
                        }

                    }
                    if (looper != null) {
                        handler = new Handler(looper);
                    }
                }
            }
        }
        return handler;
    }

    public interface ReadyListener {
        void onReady(ThreadMessageHandler threadHandler);
    }


    public ThreadMessageHandler(String name, ReadyListener readyListener) {
        // The name gets a fixed prefix, e.g. "audio" becomes core.ThreadMessageHandler_audio.
        this.name = "core.ThreadMessageHandler_" + name;
        this.readyListener = readyListener;
        this.thread = new HandlerThread(this.name) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // This runs on the new thread before its loop starts, which is why the ready
                // callback fires on that thread and not on the constructor's caller.
                looper = getLooper();
                Log.i("ThreadMessageHandler", getName() + " onLooperPrepared");
                ThreadMessageHandler.notifyReady(ThreadMessageHandler.this);
            }
        };
        // The thread starts last, so name and readyListener are already set when onLooperPrepared
        // reads them.
        this.thread.start();
    }

    static void notifyReady(ThreadMessageHandler threadHandler) {
        threadHandler.dispatchReady();
    }

    private HandlerThread getThread() {
        return thread;
    }


    private Looper getLooper2() {
        return looper;
    }

    private ReadyListener getReadyListener() {
        return readyListener;
    }

    public String getName2() {
        return this.name;
    }

}
