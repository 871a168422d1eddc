/*
 * Carries one synthesized audio chunk plus its end markers and text length, tagged with its
 * message id.
 */
package com.tencent.wecar.tts.larklite.player;

public class TtsData {
    public byte[] mBuff;
    public boolean isEnd;
    public boolean isPartEnd;
    public int textLen;//合成的文字长度
    public String text;//合成的文字
    public String msgId;

    public TtsData(String msgId){
        this.msgId = msgId;
    }
}
