/*
 * Bound service that returns the MqttPushRouter singleton's TaiPush binder for any bind intent;
 * @Keep keeps the class through code shrinking.
 */
package com.tencent.taes.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.tencent.taes.push.mqtt.MqttPushRouter;

@Keep
public class TaiPushService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return MqttPushRouter.getInstance().getTaiPushBinder();
    }
}
