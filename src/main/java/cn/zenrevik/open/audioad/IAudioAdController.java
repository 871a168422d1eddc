/*
 * Contract for an audio-ad controller driven by playback events: the player reports start,
 * prepare, progress, pause, resume, skip, stop and failure. It also asks for the ad Music, whether
 * it is ad time, and the skip countdown and its label.
 */
package cn.zenrevik.open.audioad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * 音频广告调度器接口
 */
public interface IAudioAdController {
    Music getAdMusic();

    boolean isAdMusicTime();

    void requestRes(Music music);

    boolean playStart();

    boolean playPrepared();

    void playProgress(int second, int allSecond, int percent);

    void playPause();

    void playResume();

    void playSkip();

    boolean playStop(boolean error);

    boolean playFail(PlayDelegate.ErrorCode errorCode);

    int getAdSkipSecond();

    String getAdSkipText(int second);
}
