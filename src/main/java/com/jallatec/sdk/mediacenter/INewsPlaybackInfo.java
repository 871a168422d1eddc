package com.jallatec.sdk.mediacenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Playback status of news.
 *
 * @deprecated change to {@link AbstractNewsPlaybackInfo}
 */
@Deprecated
public interface INewsPlaybackInfo {

    /**
     * Pause playing.
     */
    int PLAYBACK_STATUS_PAUSED = 0;
    /**
     * Playing.
     */
    int PLAYBACK_STATUS_PLAYING = 1;
    /**
     * Playback is interrupted due to higher priority audio.
     */
    int PLAYBACK_STATUS_INTERRUPT = 2;
    /**
     * Playback is preparing.
     */
    int PLAYBACK_STATUS_PREPARE = 3;

    /**
     * Marker for the PLAYBACK_STATUS values, kept only in source, so any int compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackStatus {
    }
    
    /**
     * Get current news playback status.
     *
     * @return current {@link PlaybackStatus}
     * @see #PLAYBACK_STATUS_PAUSED
     * @see #PLAYBACK_STATUS_PLAYING
     * @see #PLAYBACK_STATUS_INTERRUPT
     * @see #PLAYBACK_STATUS_PREPARE
     */
    @PlaybackStatus
    int getPlaybackStatus();
}
