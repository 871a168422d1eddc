package com.tencent.qqmusic.ralderix;

/**
 * A custom room (reverb space) the user makes, as handed to the engine. The sound-effect engine creates it; the app only passes it on.
 */
public class SSCreateCustomRoomItem {
}
