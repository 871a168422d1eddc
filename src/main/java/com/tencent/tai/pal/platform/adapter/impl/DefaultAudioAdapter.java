/*
 * Implements the abstract AudioAdapter so that only stream-type lookup yields a value:
 * getStreamType logs its argument and returns 3 for any input. Every other override throws an
 * IllegalStateException with no message, including the active-stream, mute, volume, listener and
 * focus methods. Callers must therefore catch the exception or avoid those methods. The
 * constructor keeps the given Context in a private field.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;
import android.util.Log;

import com.tencent.tai.pal.audio.AudioAdapter;

public class DefaultAudioAdapter extends AudioAdapter {
    private Context mContext;

    public DefaultAudioAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCurrentActiveStream() {
        // Throws rather than reporting a stream, so no active-stream value can be read through
        // this class.
        throw new IllegalStateException();
    }

    @Override
    public void registerOnStreamVolumeChangeListener(StreamVolumeChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnStreamVolumeChangeListener(StreamVolumeChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public int getStreamType(int stream) {
        // Logs at info level under the tag PAL_SDK_beta, then returns the same constant whatever
        // stream is passed: getStreamType(5) logs "getStreamType stream:5 return
        // AudioManager.STREAM_MUSIC" and returns 3, exactly as getStreamType(0) would.
        Log.i("PAL_SDK_beta", "getStreamType stream:" + stream + " return AudioManager.STREAM_MUSIC");
        // AudioManager.STREAM_MUSIC
        return 3;
    }

    @Override
    public boolean isStreamMute(int streamType) {
        throw new IllegalStateException();
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        throw new IllegalStateException();
    }

    /**
     * Volume changes throw for any stream, volume and flag values, so nothing is set and no result
     * code comes back.
     */
    @Override
    public int setStreamVolume(int stream, int volume, int flag) {
        throw new IllegalStateException();
    }

    @Override
    public int adjustStreamVolume(int stream, int direction, int flag) {
        throw new IllegalStateException();
    }

    @Override
    public int adjustVolume(int direction, int flag) {
        throw new IllegalStateException();
    }

    @Override
    public int adjustAllVolume(int direction, int flag, int duration) {
        throw new IllegalStateException();
    }

    @Override
    public int getStreamVolume(int stream) {
        throw new IllegalStateException();
    }

    /**
     * Audio and microphone focus requests both throw before the listener is used, so no focus
     * result code is ever returned.
     */
    @Override
    public int requestAudioFocus(AudioFocusListener listener, int streamType, int focusGain) {
        throw new IllegalStateException();
    }

    @Override
    public int abandonAudioFocus(AudioFocusListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public int requestMicFocus(AudioFocusListener listener, int streamType, int focusGain) {
        throw new IllegalStateException();
    }

    @Override
    public int abandonMicFocus(AudioFocusListener listener) {
        throw new IllegalStateException();
    }
}
