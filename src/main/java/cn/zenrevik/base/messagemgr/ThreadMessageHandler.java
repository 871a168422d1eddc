/*
 * Supplies a Handler bound either to a given Looper or to a newly started HandlerThread named from
 * a fixed prefix plus the given name.
 */
package cn.zenrevik.base.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadMessageHandler {

    private HandlerThread handlerThread = null;
    private Handler handler = null;

    public ThreadMessageHandler() {
        this("mm");
    }

    /**
     * No thread is created here, so release only drops the handler.
     */
    public ThreadMessageHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public ThreadMessageHandler(String name) {
        handlerThread = new HandlerThread("core.ThreadMessageHandler_" + name);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Quits only a thread this object started; afterwards getHandler returns null.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handler = null;
    }
}
