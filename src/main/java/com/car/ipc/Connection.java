/*
 * Receives Bundle updates from another process through the Callback binder and passes each
 * non-null one to this Connection's listener. Delivery happens directly on the binder thread or
 * through a main-looper Handler, whichever the listener asks for via shouldPostToMainThread. The
 * ServiceConnection callbacks do nothing.
 */
package com.car.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public class Connection implements ServiceConnection {

    private ConnectionListener listener;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface ConnectionListener {

        boolean shouldPostToMainThread();

        void onUpdate(Bundle b);

    }

    public class Callback extends ICallback.Stub {

        /**
         * Bound to the main looper, so onUpdate runs on the main thread. The listener is read
         * again at delivery time, and messages whose obj is not a Bundle are dropped.
         */
        private Handler updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!(msg.obj instanceof Bundle)) {
                    return;
                }
                if (listener != null) {
                    listener.onUpdate((Bundle) msg.obj);
                }
            }
        };

        @Override
        public void update(Bundle b) throws RemoteException {
            if (b == null) {
                return;
            }
            if (listener != null) {
                if (listener.shouldPostToMainThread()) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(0, b));
                } else {
                    listener.onUpdate(b);
                }
            }
        }

    }

}
