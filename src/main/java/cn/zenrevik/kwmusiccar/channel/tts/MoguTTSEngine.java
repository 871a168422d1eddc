/*
 * Asks another component to speak by broadcasting the text together with an onlySpeak flag. No
 * state is kept, init does nothing, and the listener form of playTTS has an empty body.
 */
package cn.zenrevik.kwmusiccar.channel.tts;

import android.content.Intent;

import cn.zenrevik.kwmusiccar.voice.tts.PlaybackListener;
import cn.zenrevik.kwmusiccar.voice.tts.TTSEngine;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class MoguTTSEngine implements TTSEngine {

    private static final String ONLY_SPEAK_KEY = "onlySpeak";
    private static final String TXZ_SPEAK_TEXT_KEY = "text";
    private static final String ACTION_TXZ_NEED_SPEAK_RECE = "com.zhidao.auto.txz.receiver";

    /**
     * Both extras are Strings: the flag is sent as the text "true", not as a boolean extra. No
     * result comes back from the broadcast.
     */
    public void playTTS(String ttsText) {
        Logger2.log("MoguTTSEngine", "playTTS " + ttsText);
        Intent speakIntent = new Intent(ACTION_TXZ_NEED_SPEAK_RECE);
        speakIntent.putExtra(TXZ_SPEAK_TEXT_KEY, ttsText);
        speakIntent.putExtra(ONLY_SPEAK_KEY, "true");
        AppContext.getContext().sendBroadcast(speakIntent);
    }

    @Override
    public void init(boolean outDate) {

    }

    @Override
    public void playTTS(String ttsText, PlaybackListener listener) {
    }

}
