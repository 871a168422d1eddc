/*
 * Singleton that loads a channel manager and a TTS engine by fully qualified class name through
 * reflection and initializes each one. The TTS engine is then registered with TtsEngineManager.
 */
package cn.zenrevik.kwmusiccar.channel;

import cn.zenrevik.kwmusiccar.channel.channelmanager.BaseChannelManager;
import cn.zenrevik.kwmusiccar.tts.engine.TTSEngine;
import cn.zenrevik.kwmusiccar.tts.engine.TtsEngineManager;
import cn.zenrevik.kwmusiccar.utils.Logger2;

/**
 * 管理所有的Channel对象
 */
public class ChannelManagerWrapper {

    private final String TAG = "ChannelManagerWrapper";

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static class Holder {
        private static final ChannelManagerWrapper sInstance = new ChannelManagerWrapper();
    }

    private ChannelManagerWrapper() {
    }

    public static ChannelManagerWrapper getInstance() {
        return ChannelManagerWrapper.Holder.sInstance;
    }

    public void initChannelManager(String channelName) {
        Logger2.d(TAG, "initChannelManager, cm = " + channelName);
        try {
            // The named class needs an accessible no-argument constructor and must extend
            // BaseChannelManager. Any failure is printed and swallowed, which leaves no channel
            // manager initialized. The instance is not stored here.
            Class<?> clazz = Class.forName(channelName);
            BaseChannelManager channelManager = (BaseChannelManager) clazz.newInstance();
            channelManager.init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initTTSEngine(boolean isAutoFocus, String ttsName) {
        Logger2.d(TAG, "initTTSEngine, useAndroidFocus = " + isAutoFocus + "  tts = " + ttsName);
        try {
            Class<?> clazz = Class.forName(ttsName);
            TTSEngine ttsEngine = (TTSEngine) clazz.newInstance();
            ttsEngine.init(isAutoFocus);
            // The engine reaches TtsEngineManager only if its init returns without throwing.
            TtsEngineManager.getInstance().setTtsEngine(ttsEngine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
