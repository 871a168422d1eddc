/*
 * Contract for the TTS engines that TtsPlayerProxy chooses between, AndroidTtsPlayer and
 * TtsPlayer. The proxy forwards each call here unchanged once an engine exists. initTts is
 * expected before playback, and isInited reports whether it has finished. Speakers are addressed
 * by int in the deprecated methods and by path string in the others.
 */
package com.tencent.wecar.tts.larklite.interfaces;

import android.content.Context;
import android.media.AudioAttributes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ITtsPlayer {

    @Deprecated
    int getSpeaker();

    @Deprecated
    void setSpeaker(int speakerType);

    /**
     * TtsPlayerProxy calls this on every one of its initTts calls, including repeats on an engine
     * already created, so an implementation may see it more than once.
     */
    void initTts(Context context);

    boolean isInited();

    /**
     * @param text          播报文本
     * @param msgPriority   优先级
     * @param audioCategory 混音类型
     * @param iTtsListener  监听回调
     * @param onlyTts       是否插播
     */
    String playTts(String text, int msgPriority, int audioCategory, ITtsListener iTtsListener, boolean onlyTts);

    /**
     * TTS播放接口
     *
     * @param txt 播放文字
     */
    String playTts(String txt, int audioCategory, ITtsListener iTtsListener, AudioAttributes mAudioAttributes);

    /**
     * 停止播放TTS
     *
     * @param id 播放TTS文字编号
     */
    void stopPlay(String id);

    @Deprecated
    void addSpeakerListener(ISpeakerListener speakerListener);

    @Deprecated
    void setCustomSpeaker(@NonNull String customSpeaker);

    @Deprecated
    @Nullable
    String getCustomSpeaker();

    @Deprecated
    void setTtsSpeaker(@NonNull String speaker);

    @Nullable
    String getTtsSpeaker();

    void setTtsSpeakerInfo(@NonNull String speaker, String speakerInfo);

    @Nullable
    String getTtsSpeakerName();

    /**
     * TtsPlayerProxy passes this int result straight through and uses -1 only for its own
     * no-engine case.
     */
    int setAppendTtsSpeakerPath(@NonNull String ttsSpeakerPath);

    @Nullable
    String[] getAvailableTtsSpeaker();

    @Deprecated
    void setOfficialSpeaker();

    boolean isOfficialTtsSpeaker();
}
