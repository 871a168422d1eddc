/*
 * Session callback for key/value events, timeouts with an error string, and interrupts with an
 * action code; ISTrvCallback extends it.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface ISSRCallback {

    void onSREvent(long sessionId, String key, int value);

    void onTimeout(long sessionId, String error);

    void onInterrupt(long sessionId, int action);
}
