/*
 * Relays speech-session start and end events from the SDK to a SpeechActiveCallback. Each
 * notification is posted through the engine's handler, so it runs on that handler's thread. When
 * the session goes quiet, it also unregisters the engine's active listener from the speech client.
 */
package cn.zenrevik.kwmusiccar.speech;

import cn.zenrevik.kwmusiccar.speech.callback.SpeechActiveCallback;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;

/**
 * 监听语音交互的开始与结束.
 */
class DingDangActiveListener extends ISpeechActiveListener {
    final SpeechActiveCallback callback;
    final DingDangSpeechEngine engine;

    /**
     * The callback may be null. In that case both events only log, but onQuiet still unregisters
     * the listener.
     */
    DingDangActiveListener(DingDangSpeechEngine engine, SpeechActiveCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public void onActive() {
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "onActive");
        if (callback != null) {
            engine.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeechActive();
                }
            });
        }
    }

    @Override
    public void onQuiet() {
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "onQuiet, remove listener");
        if (callback != null) {
            engine.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeechQuiet();
                }
            });
        }
        // 交互结束后移除监听
        if (engine.activeListener != null && engine.speechClient != null) {
            // This removes whatever engine.activeListener holds, which is not necessarily this
            // instance. Both fields are checked because either can be null here.
            engine.speechClient.removeSpeechActiveListener(engine.activeListener);
        }
    }
}
