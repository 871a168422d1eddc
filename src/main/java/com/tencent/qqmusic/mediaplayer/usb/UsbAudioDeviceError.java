package com.tencent.qqmusic.mediaplayer.usb;

/**
 * Result of setting up the USB audio device.
 */
public enum UsbAudioDeviceError {
    SUCCESS,
    NOT_INITIALIZED,
    CANNOT_FIND_USB_DEVICE,
    OPEN_DEVICE_FAILED,
    INIT_DEVICE_FAILED,
    ERROR_UNKNOWN
}
