package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

/**
 * Reports client connection state. onClientReady must arrive before ISpeechClient calls that throw
 * ClientNotInitException will work.
 */
@Keep
public interface OnClientReadyCallback {

    /**
     * client ready callback
     */
    void onClientReady();

    /**
     * client disconnect
     */
    void onClientDisconnect();

    /**
     *@param errorCode
     * @param message
     * client init failed
     */
    void onInitFailed(int errorCode, String message);
}
