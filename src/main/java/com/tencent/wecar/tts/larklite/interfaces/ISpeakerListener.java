package com.tencent.wecar.tts.larklite.interfaces;

/**
 * 发音人切换的监听接口
 */

@Deprecated
public interface ISpeakerListener {
    /**
     * 发音人切换回调。
     *
     * @param speaker 发音人
     */
    void onSpeakerChanged(int speaker);
}
