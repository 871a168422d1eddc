/*
 * Contract for a typed media list that holds MediaInfo items and a source type.
 */
package com.jallatec.sdk.mediacenter;

import java.util.List;

public abstract class AbstractMediaListInfo {
    public abstract int getMediaListType();
    public abstract int getSourceType();
    public abstract List<MediaInfo> getMediaList();
}
