package com.tencent.qqmusic.ralderix;

/**
 * The engine's answer to adding a custom effect. The sound-effect engine creates it; the app only passes it on.
 */
public class SSCustomAddRtItem {
}
