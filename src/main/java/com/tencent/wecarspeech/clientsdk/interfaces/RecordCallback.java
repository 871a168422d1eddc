package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.IRecordCallback;

/**
 * Binder stub for one recording session started by startAudioRecord. Its events arrive on a binder
 * thread.
 */
@Keep
public abstract class RecordCallback extends IRecordCallback.Stub {

    /**
     * Called when recording begins, before any onRecordData call.
     */
    public abstract void onStart();

    /**
     * record is stopped
     *
     * @param errCode
     * @param errMsg
     * @param reason
     */
    public abstract void onStop(int errCode, String errMsg, int reason);

    /**
     * record data return to callback
     *
     * @param byteArray
     * @param len
     */
    public abstract void onRecordData(byte[] byteArray, int len);

    /**
     * volume changed event
     *
     * @param volume
     */
    public abstract void onVolumeChanged(float volume);

    /**
     * speech event
     *
     * @param event
     */
    public abstract void onEvent(int event);
}
