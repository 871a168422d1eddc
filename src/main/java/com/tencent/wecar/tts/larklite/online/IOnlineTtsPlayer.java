/*
 * Control surface for online synthesis. OnlineTtsPlayer maps the speaker and speed indices to
 * request parameters, and playTts uses them afterwards.
 */
package com.tencent.wecar.tts.larklite.online;

/**
 * 在线tts播放等操作接口
 */

public interface IOnlineTtsPlayer {
    void setSpeedLevel(int level);

    void setStreamType(int streamType);

    void setSpeaker(int speaker);

    void playTts(String txt);

    void playTts(String txt, IOnlineTtsListener iOnlineTtsListener);

}
