package com.tencent.qqmusic.ralderix;

/**
 * A device vendor (car, headphone, sound box brand). The sound-effect engine creates it; the app only passes it on.
 */
public class SSDeviceVendorItem {
}
