/*
 * Adds a speech-recognition state callback to the inherited session options.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISSRCallback;

@Keep
public class VoiceParams extends SessionOptions {

    /**
     * 语音识别状态回调
     */
    public ISSRCallback ssrCallback;

    @Override
    public String toString() {
        // Leaves out ssrCallback, and unlike SmartParams also leaves out semanticContext and
        // requestVuiPolicy, so those inherited values never appear in this log line.
        return "VoiceParams{" +
                "tts='" + tts + '\'' +
                ", ttsSequence=" + ttsSequence +
                ", hints=" + hints +
                ", displayVrSprite=" + displayVrSprite +
                ", playSound=" + playSound +
                ", speechTimeout=" + speechTimeout +
                ", speechSilTimeout=" + speechSilTimeout +
                ", vadEndSilTimeout=" + vadEndSilTimeout +
                '}';
    }
}
