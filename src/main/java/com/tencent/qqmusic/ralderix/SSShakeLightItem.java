package com.tencent.qqmusic.ralderix;

/**
 * A light effect that follows the music. The sound-effect engine creates it; the app only passes it on.
 */
public class SSShakeLightItem {
}
