package com.tencent.qqmusic.mediaplayer.util;

/**
 * Bit depth the USB audio output is set to; AUTO follows the source.
 */
public enum UsbOutputBitDepth {
    BITDEPTH_AUTO
}
