package com.jallatec.sdk.mediacenter;

import android.net.Uri;

/**
 * An item the media center recommends.
 */
public abstract class AbstractRecommendInfo {
    public abstract String getId();

    public abstract String getTitle();

    public abstract String getArtist();

    public abstract Uri getArtwork();

    public abstract int getRecommendType();

    public abstract String getTextDescription();
}
