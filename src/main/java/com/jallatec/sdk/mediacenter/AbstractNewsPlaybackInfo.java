package com.jallatec.sdk.mediacenter;

/**
 * What the media center shows of the news item playing now.
 */
public abstract class AbstractNewsPlaybackInfo implements INewsPlaybackInfo {
    public abstract boolean isSupportDownload();

    public abstract boolean isDownloaded();

    public abstract boolean isSupportCollect();

    public abstract boolean isCollected();
}
