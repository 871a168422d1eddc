/*
 * Defines the read-only accessors for one media item: text metadata, Uri locations for the media,
 * artwork and lyrics, plus a numeric source type, album index, duration and queue position.
 * Subclasses supply every value, and AbstractMediaListInfo hands items out as lists of the
 * concrete MediaInfo subclass.
 */
package com.jallatec.sdk.mediacenter;

import android.net.Uri;

public abstract class AbstractMediaInfo {

    public abstract String getUuid();

    public abstract String getTitle();

    public abstract String getMediaId();

    public abstract String getSubtitle();

    public abstract String getDescription();

    public abstract Uri getMediaPath();

    public abstract Uri getArtwork();

    public abstract String getArtist();

    public abstract String getComposer();

    public abstract String getAuthor();

    public abstract String getAlbum();

    public abstract String getRating();

    public abstract int getSourceType();

    public abstract String getTargetType();

    public abstract int getAlbumIndex();

    public abstract String getCategoryStr();

    public abstract String getSubCategoryStr();

    public abstract long getDuration();

    public abstract String getYear();

    public abstract String getRadioStationName();

    public abstract String getRadioFrequency();

    public abstract int getPlayingItemPositionInQueue();

    public abstract String getLyricContent();

    /**
     * Lyrics are offered two ways: getLyricContent returns them as a String, and getLyric returns
     * a Uri.
     */
    public abstract Uri getLyric();

    public abstract String getMediaCp();
}
