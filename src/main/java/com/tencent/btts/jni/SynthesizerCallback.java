/*
 * Relays native synthesizer output to a SynthesizerObserver. An instance is passed to the
 * SynthesizerNative initialize methods. Its onCallback and onError forward each audio chunk or
 * error to the observer, and both always return 0. Any Throwable thrown by the observer is caught
 * and printed, so it never reaches the caller.
 */
package com.tencent.btts.jni;

import android.util.Log;

import com.tencent.btts.api.SynthesizerObserver;

import java.io.Serializable;

public class SynthesizerCallback implements Serializable {
    private SynthesizerObserver mObserver;
    private static final String TAG = "SynthesizerCallback";

    /**
     * constructor
     * @param observer 回调接口实例
     */
    public SynthesizerCallback(SynthesizerObserver observer) {
        mObserver = observer;
    }

    /**
     * A null ttsData is logged as length 0 but still passed to the observer unchanged. The begin
     * and end flags mark where a session's stream starts and stops, and sMsgId identifies the
     * session.
     */
    int onCallback(byte[] ttsData, boolean bBegin, boolean bEnd, String sMsgId) {
        try {
            if (mObserver != null) {
                Log.d(TAG, "onCallback ttsDataLen" + (ttsData == null ? 0 : ttsData.length)
                        + "bBegin:" + bBegin + ", bEnd:" + bEnd + ", sMsgId:" + sMsgId);
                mObserver.onDataRet(ttsData, bBegin, bEnd, sMsgId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    int onError(int errCode, String sSynthName, String sErrMsg) {
        try {
            if (mObserver != null) {
                mObserver.onErrorRet(errCode, sSynthName, sErrMsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }
}
