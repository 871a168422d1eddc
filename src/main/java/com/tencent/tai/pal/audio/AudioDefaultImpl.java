/*
 * Wraps the system AudioManager so that audio focus requests and releases are logged and passed
 * straight through, returning the manager's result codes. Volume listeners are held in a
 * thread-safe list, with null entries skipped during dispatch. A nested broadcast receiver turns
 * volume-change broadcasts into volume and mute callbacks on a weakly held listener. It keeps the
 * last reported mute state for each stream so that mute callbacks fire only on a change.
 */
package com.tencent.tai.pal.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.tencent.tai.pal.client.audio.VolumeChangeListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioDefaultImpl {
    private AudioManager audioManager;
    /**
     * CopyOnWriteArrayList lets the dispatch loops iterate while other threads add or remove
     * listeners without ConcurrentModificationException.
     */
    private List<VolumeChangeListener> listeners = new CopyOnWriteArrayList<>();

    public AudioDefaultImpl(Context context) {
        // Forwarding listener that dispatches to all registered listeners; created but not kept
        new VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int streamType, int value) {
                for (VolumeChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onVolumeChanged(streamType, value);
                    }
                }
            }

            @Override
            public void onMuteChanged(int streamType, boolean mute) {
                for (VolumeChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onMuteChanged(streamType, mute);
                    }
                }
            }
        };
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int streamType, int durationHint) {
        Log.i("PAL_SDK", "audio_requestAudioFocus_abandonAudioFocus_supported=false AudioDefaultSupported requestAudioFocusByAudioManager ");
        return audioManager.requestAudioFocus(l, streamType, durationHint);
    }

    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        Log.i("PAL_SDK", "audio_requestAudioFocus_abandonAudioFocus_supported=false AudioDefaultSupported abandonAudioFocusByAudioManager ");
        return audioManager.abandonAudioFocus(l);
    }

    private static class VolumeChangeBroadcastReceiver extends BroadcastReceiver {
        /**
         * A weak reference does not keep the listener alive; once it is collected, broadcasts are
         * ignored.
         */
        private WeakReference<VolumeChangeListener> listenerRef;

        /**
         * Last reported mute state per stream type, used to suppress repeated mute callbacks.
         */
        private ConcurrentHashMap<Integer, Boolean> muteStates = new ConcurrentHashMap<>();

        public VolumeChangeBroadcastReceiver(VolumeChangeListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // Missing extras default to -1 for both stream type and value.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                int streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                // The volume callback fires on every broadcast, but the mute callback only when
                // the derived state differs from the stored one.
                VolumeChangeListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVolumeChanged(streamType, streamValue);
                    boolean mute = false;
                    if (streamValue == 0) {
                        mute = true;
                    }
                    // For stream 3, a first value of 5 stores false and reports unmuted; a
                    // following 4 reports nothing; a later 0 stores true and reports muted.
                    if (!muteStates.containsKey(streamType) || muteStates.get(streamType) != mute) {
                        muteStates.put(streamType, mute);
                        listener.onMuteChanged(streamType, mute);
                    }
                }
            }
        }
    }
}
