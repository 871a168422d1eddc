/*
 * Per-utterance playback callbacks, each carrying the utterance id and text, for begin,
 * completion, interruption, error and progress.
 */
package com.tencent.wecar.tts.larklite.interfaces;

/**
 * TTS 合成接口监听
 */
public interface ITtsListener {
    void onPlayBegin(String id, String text);//播放开始

    void onPlayCompleted(String id, String text);//播放完成

    void onPlayInterrupted(String id, String text);//被取消

    void onError(int errorCode, String id, String text, String errorMsg);//播放失败时回调

    void onProgressReturn(int progress, int total, String id, String text);//返回进度
}
