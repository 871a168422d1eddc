/*
 * Callback interface that delivers a session id with a string key and an integer value.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface ISREventCallback {

    void onSREvent(long sessionId, String key, int value);
}
