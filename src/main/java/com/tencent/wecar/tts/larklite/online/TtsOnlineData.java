/*
 * One audio package handed to OnlinePlayer; isEnd marks the last package and ends its playback
 * loop.
 */
package com.tencent.wecar.tts.larklite.online;

/**
 * 在线TTS合成服务返回的数据结构
 *
 */

public class TtsOnlineData {
    public byte[] mBuff;
    public boolean isEnd = false;
    public boolean isPartEnd = false;

    public String msgId;
    public String text; //原始文本
    public int textLen;
}
