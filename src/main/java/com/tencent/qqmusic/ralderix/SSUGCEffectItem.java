package com.tencent.qqmusic.ralderix;

/**
 * An effect shared by users. The sound-effect engine creates it; the app only passes it on.
 */
public class SSUGCEffectItem {
}
