package com.tencent.qqmusic.ralderix;

/**
 * A custom room (reverb space) the engine keeps. The sound-effect engine creates it; the app only passes it on.
 */
public class SSCustomRoomItem {
}
