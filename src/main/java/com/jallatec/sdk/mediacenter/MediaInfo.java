/*
 * Implements every AbstractMediaInfo accessor with a fixed value and has no fields or constructor
 * arguments behind them. Each object-typed getter returns null and each numeric getter returns 0.
 * Every instance therefore reports the same empty item, so callers reading titles, Uris or artist
 * names must check for null before use.
 */
package com.jallatec.sdk.mediacenter;

import android.net.Uri;

public class MediaInfo extends AbstractMediaInfo {

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getMediaId() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Uri getMediaPath() {
        return null;
    }

    @Override
    public Uri getArtwork() {
        return null;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public String getComposer() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public String getRating() {
        return null;
    }

    /**
     * Source type 0 is returned unconditionally, as is album index 0 below, so a 0 here cannot be
     * told apart from an unset value.
     */
    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public String getTargetType() {
        return null;
    }

    @Override
    public int getAlbumIndex() {
        return 0;
    }

    @Override
    public String getCategoryStr() {
        return null;
    }

    @Override
    public String getSubCategoryStr() {
        return null;
    }

    /**
     * Duration is always 0, so a caller computing progress as position divided by duration, such
     * as 5000 / 0, must guard against division by zero.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getYear() {
        return null;
    }

    @Override
    public String getRadioStationName() {
        return null;
    }

    @Override
    public String getRadioFrequency() {
        return null;
    }

    /**
     * Queue position 0 is returned whether or not anything is queued.
     */
    @Override
    public int getPlayingItemPositionInQueue() {
        return 0;
    }

    @Override
    public String getLyricContent() {
        return null;
    }

    @Override
    public Uri getLyric() {
        return null;
    }

    @Override
    public String getMediaCp() {
        return null;
    }
}
