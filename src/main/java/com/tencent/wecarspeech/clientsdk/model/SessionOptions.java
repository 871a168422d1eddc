package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack;
import com.tencent.wecarspeech.clientsdk.interfaces.ISemanticFilter;
import com.tencent.wecarspeech.clientsdk.interfaces.IStartResultCallback;

import java.util.List;

/**
 * Options of one speech session a client starts: the TTS to say first, the hints and tips the
 * voice sprite shows, time limits (ms) and the callbacks of the session.
 */
@Keep
public class SessionOptions {
    public String tts;
    public SessionParams.TTSSequence ttsSequence;
    public List<String> hints;
    public String tips;
    public boolean displayVrSprite = true;
    public boolean playSound = true;
    public long speechTimeout;
    public long speechSilTimeout;
    public long vadEndSilTimeout;
    public SemanticContext semanticContext;
    public boolean requestVuiPolicy;
    public ISemanticFilter filter;
    public IRejectSemanticCallBack rejectCallback;
    public IStartResultCallback startCallback;
    public IPlayStateCallback playCallback;
}
