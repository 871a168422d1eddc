/*
 * Handles news playback commands: play, replay, pause, previous, next, collect and download each
 * return false, and focus changes are ignored.
 */
package com.jallatec.sdk.mediacenter;

public class NewsClient extends AbstractNewsClient {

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
    public boolean onCollect(int sourceType, boolean targetIsCollect) {
        return false;
    }

    @Override
    public boolean onDownload(int sourceType, boolean targetIsDownloaded) {
        return false;
    }

    @Override
    public void onMediaCenterFocusChanged(String focusPkg) {

    }


    /**
     * Returns null instead of a NewsPlaybackInfo, so callers must null-check before reading status
     * or flags.
     */
    @Override
    public NewsPlaybackInfo getNewsPlaybackInfo() {
        return null;
    }
}
