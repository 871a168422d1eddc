/*
 * Effect item for the DTS category that adds no fields of its own. All data and parceling come
 * from SSRecommendItem, and this class supplies a typed Parcelable creator and a pass-through
 * constructor.
 */
package com.tencent.qqmusic.ralderix;

import android.os.Parcel;
import android.os.Parcelable;

public class SSDtsEffectItem extends SSRecommendItem{

    /**
     * The creator rebuilds items through the private parcel constructor, so the superclass must
     * read fields back in the order it writes them.
     */
    public static final Parcelable.Creator<SSDtsEffectItem> CREATOR = new Parcelable.Creator<SSDtsEffectItem>() {
        @Override
        public SSDtsEffectItem createFromParcel(Parcel in) {
            return new SSDtsEffectItem(in);
        }

        @Override
        public SSDtsEffectItem[] newArray(int size) {
            return new SSDtsEffectItem[size];
        }
    };

    private SSDtsEffectItem(Parcel parcel) {
        super(parcel);
    }

    public SSDtsEffectItem(int type, int id, String name, String[] name_type,
                                 String name_for_company, String pic, String desc, String url,
                                 String md5, long[] time, String strDesc, String version,
                                 String strBuildTool, String[] supportLangs,
                                 String label, String intro, String createtime, int excellentLevel,
                                 String tuningperson, int status,boolean is_download,
                                 boolean is_preview,String icon,String locked) {
        super(type, id, name, name_type, name_for_company, pic, desc, url, md5, time, strDesc, version,
                strBuildTool, supportLangs, label, intro, createtime, excellentLevel, tuningperson, status,is_download,
                is_preview,icon,locked);

    }

    /**
     * With a declared return type this is an ordinary method, not a constructor; it joins type and
     * id as decimal text, so type 0x20000 (131072) with id 7 gives "1310727".
     */
    public String SSDtsEffectItem(){
        return String.valueOf(type)+id;

    }
}
