package com.tencent.qqmusic.ralderix;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A recommended sound effect of the engine, with what the effect list shows of it.
 */
public class SSRecommendItem implements Parcelable, Serializable {

    public static final Parcelable.Creator<SSRecommendItem> CREATOR = new Parcelable.Creator<SSRecommendItem>() {
        public SSRecommendItem createFromParcel(Parcel parcel) {
            return new SSRecommendItem(parcel);
        }

        public SSRecommendItem[] newArray(int size) {
            return new SSRecommendItem[size];
        }
    };

    public final int type;
    public final int id;
    public final String name;
    public final String[] nameType;
    public final String nameForCompany;
    public final String shareImageLink;
    public final String description;
    public final String url;
    public final String md5;
    public final long[] time;
    public final String strDesc;
    public final String version;
    public final String strBuildTool;
    public final String[] supportLangs;
    public final String label;
    public final String intro;
    public final String createTime;
    public final int excellentLevel;
    public final String tuningPerson;
    public final int status;
    public final boolean isDownload;
    public final boolean isPreview;
    public final String showIcon;
    public final String locked;

    public SSRecommendItem(int type, int id, String name, String[] name_type, String name_for_company, String pic,
                           String desc, String url, String md5, long[] time, String strDesc, String version,
                           String strBuildTool, String[] supportLangs, String label, String intro,
                           String createtime, int excellentLevel, String tuningperson, int status,
                           boolean is_download, boolean is_preview, String icon, String locked) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.nameType = name_type;
        this.nameForCompany = name_for_company;
        this.shareImageLink = pic;
        this.description = desc;
        this.url = url;
        this.md5 = md5;
        this.time = time;
        this.strDesc = strDesc;
        this.version = version;
        this.strBuildTool = strBuildTool;
        this.supportLangs = supportLangs;
        this.label = label;
        this.intro = intro;
        this.createTime = createtime;
        this.excellentLevel = excellentLevel;
        this.tuningPerson = tuningperson;
        this.status = status;
        this.isDownload = is_download;
        this.isPreview = is_preview;
        this.showIcon = icon;
        this.locked = locked;
    }

    /**
     * Read order must match writeToParcel exactly.
     */
    protected SSRecommendItem(Parcel parcel) {
        this.type = parcel.readInt();
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.nameType = parcel.createStringArray();
        this.nameForCompany = parcel.readString();
        this.shareImageLink = parcel.readString();
        this.description = parcel.readString();
        this.url = parcel.readString();
        this.md5 = parcel.readString();
        this.time = parcel.createLongArray();
        this.strDesc = parcel.readString();
        this.version = parcel.readString();
        this.strBuildTool = parcel.readString();
        this.supportLangs = parcel.createStringArray();
        this.label = parcel.readString();
        this.intro = parcel.readString();
        this.createTime = parcel.readString();
        this.excellentLevel = parcel.readInt();
        this.tuningPerson = parcel.readString();
        this.status = parcel.readInt();
        this.isDownload = parcel.readInt() != 0;
        this.isPreview = parcel.readInt() != 0;
        this.showIcon = parcel.readString();
        this.locked = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type);
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeStringArray(nameType);
        parcel.writeString(nameForCompany);
        parcel.writeString(shareImageLink);
        parcel.writeString(description);
        parcel.writeString(url);
        parcel.writeString(md5);
        parcel.writeLongArray(time);
        parcel.writeString(strDesc);
        parcel.writeString(version);
        parcel.writeString(strBuildTool);
        parcel.writeStringArray(supportLangs);
        parcel.writeString(label);
        parcel.writeString(intro);
        parcel.writeString(createTime);
        parcel.writeInt(excellentLevel);
        parcel.writeString(tuningPerson);
        parcel.writeInt(status);
        parcel.writeInt(isDownload ? 1 : 0);
        parcel.writeInt(isPreview ? 1 : 0);
        parcel.writeString(showIcon);
        parcel.writeString(locked);
    }
}
