/*
 * Holds the format negotiated for a USB audio device: sample rate, bit depth, channel count and
 * data type. The no-argument constructor leaves the defaults of 44100 Hz, 16 bits, 2 channels and
 * PCM.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;

public class UsbAudioDeviceInitParams {
    int sampleRate = 44100;
    /**
     * Holds the negotiated bit depth, which is 16 for DoP and 1 for NATIVE.
     */
    int sampleBits = 16;
    int channels = 2;
    AudioDataType type = AudioDataType.TYPE_PCM;

    UsbAudioDeviceInitParams() {
    }

    @NonNull
    @Override
    public String toString() {
        return "UsbAudioDeviceInitParams sampleRate = " + sampleRate + " sampleBits = " + sampleBits + " channels = " + channels + " type = " + type;
    }

    UsbAudioDeviceInitParams(int sampleRate, int sampleBits, int channels, AudioDataType type) {
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.channels = channels;
        this.type = type;
    }
}
