/*
 * Plain holder for a media item's descriptive strings, play mode, item index and two favourite
 * flags, all public and left at Java defaults until assigned.
 */
package com.tencent.taes.base.api.bean.infodispatcher.music;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarMediaInfo extends WeCarBaseBean {
    public boolean isFavorable;
    public boolean isFavored;
    public int itemIndex;
    public String mediaAuthor;
    public String mediaGroupName;
    public String mediaImage;
    public String mediaName;
    public int mediaPlaymode;
    public String mediaType;

    public WeCarMediaInfo() {
    }
}
