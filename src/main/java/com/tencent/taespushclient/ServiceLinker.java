package com.tencent.taespushclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

/**
 * Binds a service of another package by action and reports the outcome on the handler's thread.
 */
class ServiceLinker {

    static final int ERROR_BIND_FAILED = 1;
    static final int ERROR_BIND_EXCEPTION = 2;

    private final Handler handler;

    ServiceLinker(Handler handler) {
        this.handler = handler;
    }

    void linkRemoteService(Context context, String hostPkg, String action, final LinkCallback callback) {
        Intent intent = new Intent(action).setPackage(hostPkg);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLinkSuccess(service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLinkDisconnected();
                    }
                });
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                context.unbindService(connection);
                callback.onLinkFailed(ERROR_BIND_FAILED, "bind " + hostPkg + "/" + action + " failed");
            }
        } catch (Exception e) {
            callback.onLinkFailed(ERROR_BIND_EXCEPTION, e.toString());
        }
    }
}
