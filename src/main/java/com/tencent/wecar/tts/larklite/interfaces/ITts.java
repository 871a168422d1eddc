package com.tencent.wecar.tts.larklite.interfaces;

import android.content.Context;
import android.media.AudioAttributes;

import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;

/**
 * The TTS engine as its users see it: speaking text, listeners, and the speaker (voice) choice.
 */
public interface ITts {
    void initTts(Context context);

    void initTts(Context context, int mode);

    boolean isInited();

    String playTts(String text, int bizId, int streamType, ITtsListener listener, boolean onlyTts);

    String playTts(String text, int streamType, ITtsListener listener, AudioAttributes audioAttributes);

    void stopPlay(String id);

    void addPlayingListener(IPlayingListener listener);

    void removePlayingListener(IPlayingListener listener);

    void registerInitListener(ITtsInitListener initListener);

    void unRegisterInitListener(ITtsInitListener initListener);

    void addTtsSpeakerListener(ITtsSpeakerListener listener);

    void removeTtsSpeakerListener(ITtsSpeakerListener listener);

    String getTtsSpeaker();

    void setTtsSpeaker(String speakerPath);

    void setTtsSpeakerInfo(String speakerPath, String speakerJson);

    String getTtsSpeakerName();

    boolean isOfficialTtsSpeaker();

    String getVersion();

    int setAppendTtsSpeakerPath(String appendSpeakerPath);

    String[] getAvailableTtsSpeaker();

    String getCustomSpeaker();

    void setCustomSpeaker(String speaker);

    void setOfficialSpeaker();
}
