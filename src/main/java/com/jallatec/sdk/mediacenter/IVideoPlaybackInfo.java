package com.jallatec.sdk.mediacenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Playback status of video.
 *
 * @deprecated change to {@link IMediaBrowserListener}
 */
@Deprecated
public interface IVideoPlaybackInfo {

    /**
     * Pause video playback.
     */
    int PLAYBACK_STATUS_PAUSED = 0;
    /**
     * Video playing.
     */
    int PLAYBACK_STATUS_PLAYING = 1;
    /**
     * Video playback is interrupted due to higher priority audio.
     */
    int PLAYBACK_STATUS_INTERRUPT = 2;
    /**
     * Video playback is preparing.
     */
    int PLAYBACK_STATUS_PREPARE = 3;

    /**
     * Marker for the PLAYBACK_STATUS values, kept only in source, so any int compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackStatus {
    }

    /**
     * Get current video playback status.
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
