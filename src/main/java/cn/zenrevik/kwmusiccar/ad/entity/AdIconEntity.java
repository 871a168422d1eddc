package cn.zenrevik.kwmusiccar.ad.entity;

import android.graphics.Bitmap;

/**
 * Ad for icon
 */
public class AdIconEntity {
    /**
     * icon id
     */
    public long iconId;
    /**
     * icon ad info
     */
    public AdImgEntity iconImg;

    /**
     * Either the URL or the already decoded bitmap may be set; nothing here keeps them in step.
     */
    public String iconUrl;
    public Bitmap iconBitmap;
    //广告实体
    public AdEntity ad;
}
