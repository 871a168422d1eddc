/*
 * Callback interface whose one method gives the implementer a session id and an event string.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface IRejectSemanticCallBack {

    void onRejectEvent(long sessionId, String event);
}
