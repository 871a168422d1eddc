package com.tencent.qqmusic.ralderix;

/**
 * Audio features the engine found in a stretch of music. The sound-effect engine creates it; the app only passes it on.
 */
public class SSAudioFeature {
}
