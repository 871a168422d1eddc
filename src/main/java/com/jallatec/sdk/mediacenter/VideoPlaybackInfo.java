/*
 * Always reports status 0, the value IVideoPlaybackInfo names PLAYBACK_STATUS_PAUSED, and false
 * for download and collect support and state.
 */
package com.jallatec.sdk.mediacenter;

public class VideoPlaybackInfo extends AbstractVideoPlaybackInfo {

    @Override
    public int getPlaybackStatus() {
        return 0;
    }

    @Override
    public boolean isSupportDownload() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean isSupportCollect() {
        return false;
    }

    @Override
    public boolean isCollected() {
        return false;
    }
}
