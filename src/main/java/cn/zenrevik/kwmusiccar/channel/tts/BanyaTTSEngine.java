/*
 * Hands text to another component by broadcast and keeps no state; no playback progress comes back
 * to this class.
 */
package cn.zenrevik.kwmusiccar.channel.tts;

import android.content.Intent;

import cn.zenrevik.kwmusiccar.voice.tts.PlaybackListener;
import cn.zenrevik.kwmusiccar.voice.tts.TTSEngine;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class BanyaTTSEngine implements TTSEngine {

    @Override
    public void init(boolean outDate) {
    }

    public void playTTS(String ttsText) {
        Logger2.log("BanyaTTSEngine", "playTTS " + ttsText);
        Intent intent = new Intent("midrive.voice.TTS");
        intent.putExtra("ttsString", ttsText);
        AppContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void playTTS(String ttsText, PlaybackListener listener) {
        // The listener is never called, because the broadcast returns no result to wait on.
        playTTS(ttsText);
    }
}
