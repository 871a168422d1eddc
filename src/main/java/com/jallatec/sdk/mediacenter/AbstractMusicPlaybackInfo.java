package com.jallatec.sdk.mediacenter;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * What the media center shows of the music playing now.
 */
public abstract class AbstractMusicPlaybackInfo {
    public abstract int getRadioMode();

    public abstract int getLoopMode();

    public abstract String getUuid();

    public abstract String getTitle();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract int getSourceType();

    public abstract long getDuration();

    public abstract String getRadioStationName();

    public abstract String getRadioFrequency();

    public abstract int getPlaybackStatus();

    public abstract String getLyricContent();

    public abstract String getCurrentLyricSentence();

    public abstract Uri getLyric();

    public abstract Uri getArtwork();

    public abstract boolean isSupportDownload();

    public abstract boolean isDownloaded();

    public abstract boolean isSupportCollect();

    public abstract boolean isCollected();

    public abstract Uri getMediaPath();

    public abstract Uri getPreviousArtwork();

    public abstract Uri getNextArtwork();

    public abstract PendingIntent getLaunchIntent();

    public abstract int getPlayingItemPositionInQueue();
}
