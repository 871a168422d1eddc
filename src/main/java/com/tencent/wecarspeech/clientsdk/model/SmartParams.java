/*
 * Adds scene words and a start-recognition result callback to the inherited session options. Scene
 * words map each key to a set of strings.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;

import java.util.Map;
import java.util.Set;

@Keep
public class SmartParams extends SessionOptions {

    /**
     * 意图或答案
     */
    public Map<String, Set<String>> sceneWords;
    /**
     * 起始识别结果回调接口
     */
    public ISTrvCallback strvCallback;

    @Override
    public String toString() {
        // Prints the inherited options and scene words but leaves out strvCallback. The map prints
        // through its own toString, so entry order follows the map implementation.
        return "SmartParams{" +
                "sceneWords=" + sceneWords +
                ", tts='" + tts + '\'' +
                ", ttsSequence=" + ttsSequence +
                ", hints=" + hints +
                ", displayVrSprite=" + displayVrSprite +
                ", playSound=" + playSound +
                ", speechTimeout=" + speechTimeout +
                ", speechSilTimeout=" + speechSilTimeout +
                ", vadEndSilTimeout=" + vadEndSilTimeout +
                ", semanticContext=" + semanticContext +
                ", requestVuiPolicy=" + requestVuiPolicy +
                '}';
    }
}
