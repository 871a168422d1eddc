package com.jallatec.sdk.mediacenter;

/**
 * What the media center shows of the video playing now.
 */
public abstract class AbstractVideoPlaybackInfo implements IVideoPlaybackInfo {
    public abstract boolean isSupportDownload();

    public abstract boolean isDownloaded();

    public abstract boolean isSupportCollect();

    public abstract boolean isCollected();
}
