/*
 * Bound service that returns the dispatch binder of the MqttPushRouter singleton for every bind
 * intent.
 */
package com.tencent.taes.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.taes.push.mqtt.MqttPushRouter;

public class PushDispatchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return MqttPushRouter.getInstance().getDispatchBinder();
    }
}
