package com.tencent.taespushclient;

import android.os.IBinder;

/**
 * Outcome of binding a remote service.
 */
public interface LinkCallback {

    void onLinkSuccess(IBinder binder);

    void onLinkFailed(int errCode, String msg);

    void onLinkDisconnected();
}
