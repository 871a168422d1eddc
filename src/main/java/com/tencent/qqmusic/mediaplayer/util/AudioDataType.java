package com.tencent.qqmusic.mediaplayer.util;

/**
 * How audio data goes to the output device: plain PCM, DSD packed in PCM frames (DoP), or native
 * DSD. The values are those the USB audio library takes.
 */
public enum AudioDataType {
    TYPE_PCM(1),
    TYPE_DOP(2),
    TYPE_NATIVE(3);

    private final int value;

    AudioDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
