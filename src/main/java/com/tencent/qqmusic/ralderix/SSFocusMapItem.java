package com.tencent.qqmusic.ralderix;

/**
 * An entry of the engine's focus map. The sound-effect engine creates it; the app only passes it on.
 */
public class SSFocusMapItem {
}
