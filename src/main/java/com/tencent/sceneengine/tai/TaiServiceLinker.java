package com.tencent.sceneengine.tai;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Links to the TAI push service of this app (TaiPushService) with the client's key and secret.
 */
public class TaiServiceLinker {
    public static final int ERROR_BIND_FAILED = -1;
    private static final String PUSH_SERVICE = "com.tencent.taes.push.TaiPushService";

    private ServiceConnection connection;

    public void link(Context context, String key, String secret, final TaiLinkCallback callback) {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // not bound any more
            }
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onLinkSuccess(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onLinkDisconnected();
            }
        };
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), PUSH_SERVICE);
        intent.putExtra("key", key);
        intent.putExtra("secret", secret);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            callback.onLinkFailed(ERROR_BIND_FAILED, "bind " + PUSH_SERVICE + " failed");
        }
    }
}
