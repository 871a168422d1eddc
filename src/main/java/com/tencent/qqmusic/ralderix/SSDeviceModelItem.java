package com.tencent.qqmusic.ralderix;

/**
 * A device model (car, headphone, sound box) with its tuning. The sound-effect engine creates it; the app only passes it on.
 */
public class SSDeviceModelItem {
}
