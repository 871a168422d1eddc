/*
 * Reports list type 0, source type 0 and a null media list rather than an empty one, so iteration
 * needs a null check first.
 */
package com.jallatec.sdk.mediacenter;

import java.util.List;

public class MediaListInfo extends AbstractMediaListInfo {
    @Override
    public int getMediaListType() {
        return 0;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public List<MediaInfo> getMediaList() {
        return null;
    }
}
