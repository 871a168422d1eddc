/*
 * Recommendation entry with id, title, artist, artwork Uri, type and description. Every getter
 * returns null except getRecommendType, which returns 0.
 */
package com.jallatec.sdk.mediacenter;

import android.net.Uri;

public class RecommendInfo extends AbstractRecommendInfo {
    @Override
    public String getId() {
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
    public Uri getArtwork() {
        return null;
    }

    @Override
    public int getRecommendType() {
        return 0;
    }

    @Override
    public String getTextDescription() {
        return null;
    }
}
