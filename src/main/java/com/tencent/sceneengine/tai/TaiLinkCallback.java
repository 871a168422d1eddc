package com.tencent.sceneengine.tai;

import android.os.IBinder;

/**
 * Result of linking to the TAI push service.
 */
public interface TaiLinkCallback {
    void onLinkSuccess(IBinder binder);

    void onLinkFailed(int errorCode, String msg);

    void onLinkDisconnected();
}
