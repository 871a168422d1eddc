/*
 * Forwards initialisation and playback to the TTSManager singleton, passing the application
 * context, the outDate flag and the caller's listener through unchanged.
 */
package cn.zenrevik.kwmusiccar.channel.tts;

import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.zenrevik.kwmusiccar.voice.tts.PlaybackListener;
import cn.zenrevik.kwmusiccar.voice.tts.TTSEngine;
import cn.zenrevik.kwmusiccar.voice.tts.TTSManager;
import cn.zenrevik.kwmusiccar.utils.AppContext;

public class DefaultTTSEngine implements TTSEngine {

    @Override
    public void init(boolean outDate) {
        TTSManager.getInstance().init(AppContext.getContext(), outDate);
    }

    /**
     * Marked as requiring API 21, so callers on older platforms must not reach either playTTS
     * form.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playTTS(String ttsText) {
        TTSManager.getInstance().play(ttsText);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void playTTS(String ttsText, PlaybackListener listener) {
        TTSManager.getInstance().play(ttsText, listener);
    }

}
