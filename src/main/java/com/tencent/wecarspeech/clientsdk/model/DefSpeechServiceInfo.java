package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * speechService 对应key
 */
@Keep
public class DefSpeechServiceInfo {

    /**
     * version of speech service
     */
    public static final String SPEECH_SERVICE_VERSION = "speechServiceVersion";

}
