/*
 * Bound service that gives every client the same OnlineTtsBinder, created with this service as its
 * context.
 */
package com.tencent.wecar.tts.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class OnlineTtsService extends Service {
    private static final String TAG = "TtsService";
    private final OnlineTtsBinder mOnlineTtsBinder = new OnlineTtsBinder(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mOnlineTtsBinder;
    }

}
