/*
 * Callbacks that OnlinePlayer's playback thread fires before the first write and after the end
 * package.
 */
package com.tencent.wecar.tts.larklite.online;

/**
 * 在线tts监听回调
 */

public interface IOnlineTtsListener {

    void onPlayBegin();

    void onPlayCompleted();

}
