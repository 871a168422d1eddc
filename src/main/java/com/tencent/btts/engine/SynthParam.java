/*
 * Carries per-call progress data that NNEngine.synthesize expects as its param object. begin and
 * end say whether this call may mark the first and last audio chunk, and the text index and length
 * are copied into every VoiceBuffer it emits.
 */
package com.tencent.btts.engine;

public class SynthParam {
    private boolean begin = false;
    private boolean end = false;
    private int textProgressIdx = 0;
    private int textProgressLen = 0;

    public boolean isBegin() {
        return begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getTextProgressIdx() {
        return textProgressIdx;
    }

    public int getTextProgressLen() {
        return textProgressLen;
    }

    public void setTextProgressIdx(int textProgressIdx) {
        this.textProgressIdx = textProgressIdx;
    }

    public void setTextProgressLen(int textProgressLen) {
        this.textProgressLen = textProgressLen;
    }
}
