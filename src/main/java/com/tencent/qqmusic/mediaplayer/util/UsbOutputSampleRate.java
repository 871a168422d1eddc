package com.tencent.qqmusic.mediaplayer.util;

/**
 * Sample rate the USB audio output is set to; AUTO follows the source.
 */
public enum UsbOutputSampleRate {
    SAMPLE_RATE_AUTO
}
