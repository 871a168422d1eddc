package com.jallatec.sdk.mediacenter;

/**
 * A news app's side of the media center.
 */
public abstract class AbstractNewsClient {
    public abstract boolean onPlay();

    public abstract boolean onReplay();

    public abstract boolean onPause();

    public abstract boolean onPrevious();

    public abstract boolean onNext();

    public abstract boolean onCollect(int sourceType, boolean targetIsCollect);

    public abstract boolean onDownload(int sourceType, boolean targetIsDownloaded);

    public abstract void onMediaCenterFocusChanged(String focusPkg);

    public abstract AbstractNewsPlaybackInfo getNewsPlaybackInfo();
}
