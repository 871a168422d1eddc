/*
 * Single-method callback that reports a change in the TTS playing state as a boolean.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * TTS播放开始和结束的监听接口
 */
public interface IPlayingListener {

    void onPlayingChanged(boolean isPlaying);

}
