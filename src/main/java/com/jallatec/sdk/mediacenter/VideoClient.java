/*
 * Handles video playback commands, which add rewind and forward to the set that NewsClient
 * handles. Every handler returns false, and focus changes are ignored.
 */
package com.jallatec.sdk.mediacenter;

public class VideoClient extends AbstractVideoClient {
    @Override
    public boolean onPlay() {
        return false;
    }

    @Override
    public boolean onReplay() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onPrevious() {
        return false;
    }

    @Override
    public boolean onNext() {
        return false;
    }

    @Override
    public boolean onRewind() {
        return false;
    }

    @Override
    public boolean onForward() {
        return false;
    }

    @Override
    public boolean onCollect(int sourceType, boolean targetIsCollect) {
        return false;
    }

    @Override
    public boolean onDownload(int sourceType, boolean targetIsDownloaded) {
        return false;
    }

    /**
     * The focused package name is received but not stored or used.
     */
    @Override
    public void onMediaCenterFocusChanged(String focusPkg) {

    }


    /**
     * Returns null instead of a VideoPlaybackInfo, so status and flags cannot be read without a
     * null check.
     */
    @Override
    public VideoPlaybackInfo getVideoPlaybackInfo() {
        return null;
    }
}
