/*
 * Holds a music playback snapshot: track metadata, loop and radio modes, playback status, lyrics,
 * neighbouring artwork, capability flags and a launch PendingIntent. Every getter returns a
 * constant: null for objects, 0 for numbers and false for booleans, so no instance carries real
 * state.
 */
package com.jallatec.sdk.mediacenter;

import android.app.PendingIntent;
import android.net.Uri;

public class MusicPlaybackInfo extends AbstractMusicPlaybackInfo {

    @Override
    public int getRadioMode() {
        return 0;
    }

    @Override
    public int getLoopMode() {
        return 0;
    }

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }


    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getRadioStationName() {
        return null;
    }

    @Override
    public String getRadioFrequency() {
        return null;
    }

    @Override
    public int getPlaybackStatus() {
        return 0;
    }

    @Override
    public String getLyricContent() {
        return null;
    }

    /**
     * The current lyric sentence is null just like the full lyric text and Uri, so no lyric form
     * is available.
     */
    @Override
    public String getCurrentLyricSentence() {
        return null;
    }

    @Override
    public Uri getLyric() {
        return null;
    }

    @Override
    public Uri getArtwork() {
        return null;
    }

    /**
     * Capability and state flags come in pairs, isSupportDownload with isDownloaded and
     * isSupportCollect with isCollected, and all four return false here.
     */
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

    @Override
    public Uri getMediaPath() {
        return null;
    }

    /**
     * The previous and next artwork Uris are both null, so neither neighbouring track has an
     * image.
     */
    @Override
    public Uri getPreviousArtwork() {
        return null;
    }

    @Override
    public Uri getNextArtwork() {
        return null;
    }

    /**
     * Returns null, so a caller that sends this PendingIntent must check it first.
     */
    @Override
    public PendingIntent getLaunchIntent() {
        return null;
    }

    @Override
    public int getPlayingItemPositionInQueue() {
        return 0;
    }
}
