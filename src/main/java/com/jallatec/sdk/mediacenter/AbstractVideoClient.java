package com.jallatec.sdk.mediacenter;

/**
 * A video app's side of the media center.
 */
public abstract class AbstractVideoClient {
    public abstract boolean onPlay();

    public abstract boolean onReplay();

    public abstract boolean onPause();

    public abstract boolean onPrevious();

    public abstract boolean onNext();

    public abstract boolean onRewind();

    public abstract boolean onForward();

    public abstract boolean onCollect(int sourceType, boolean targetIsCollect);

    public abstract boolean onDownload(int sourceType, boolean targetIsDownloaded);

    public abstract void onMediaCenterFocusChanged(String focusPkg);

    public abstract AbstractVideoPlaybackInfo getVideoPlaybackInfo();
}
