package com.tencent.qqmusic.ralderix;

/**
 * A speaker layout of the engine. The sound-effect engine creates it; the app only passes it on.
 */
public class SSSpeakerItem {
}
