/*
 * Carries one sound-effect entry across a Parcel. It holds an id, a type, a name, tags, several
 * image links, a description, song-list ids, share data, a raw JSON string and a flags array. The
 * fourteen fields are written and read in one fixed order, so writeToParcel and the Parcel
 * constructor must change together. The arrays are stored as given, without copying.
 */
package cn.zenrevik.kwmusiccar.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundEffectItemBean implements Parcelable {
    public final int id;
    public final int type;
    public final String name;
    public final String[] tags;
    public final String listIconLink;
    public final String listNamingIconLink;
    public final String detailIconLink;
    public final String backImageLink;
    public final String description;
    public final long[] songListIds;
    public final String shareImageLink;
    public final String shareDesc;
    /**
     * This is kept as an unparsed string; nothing here reads or validates its contents.
     */
    public final String customJson;
    public final String[] flags;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter named flags hides the field of the same name, which is why the last write uses
     * this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        // writeStringArray and createStringArray also carry null, which comes back as null. An
        // empty array comes back empty, so tags and flags may each be either.
        dest.writeStringArray(tags);
        dest.writeString(listIconLink);
        dest.writeString(listNamingIconLink);
        dest.writeString(detailIconLink);
        dest.writeString(backImageLink);
        dest.writeString(description);
        // writeLongArray also accepts null, and createLongArray then returns null.
        dest.writeLongArray(songListIds);
        dest.writeString(shareImageLink);
        dest.writeString(shareDesc);
        dest.writeString(customJson);
        // Dropping "this." here would not write the String[] field; the call would receive the int
        // parameter and no longer compile against writeStringArray.
        dest.writeStringArray(this.flags);
    }

    /**
     * The read order here is id, type, name, tags, the five link and description strings,
     * songListIds, the share strings, customJson and flags. It must match writeToParcel exactly.
     */
    private SoundEffectItemBean(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        tags = in.createStringArray();
        listIconLink = in.readString();
        listNamingIconLink = in.readString();
        detailIconLink = in.readString();
        backImageLink = in.readString();
        description = in.readString();
        songListIds = in.createLongArray();
        shareImageLink = in.readString();
        shareDesc = in.readString();
        customJson = in.readString();
        flags = in.createStringArray();
    }

    /**
     * Stores each argument as given, including the array references, so callers that later change
     * tags, songListIds or flags also change this bean.
     */
    public SoundEffectItemBean(int id, int type, String name, String[] tags,
                               String listIconLink, String listNamingIconLink, String detailIconLink,
                               String backImageLink, String description, long[] songListIds,
                               String shareImageLink, String shareDesc, String customJson, String[] flags) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.tags = tags;
        this.listIconLink = listIconLink;
        this.listNamingIconLink = listNamingIconLink;
        this.detailIconLink = detailIconLink;
        this.backImageLink = backImageLink;
        this.description = description;
        this.songListIds = songListIds;
        this.shareImageLink = shareImageLink;
        this.shareDesc = shareDesc;
        this.customJson = customJson;
        this.flags = flags;
    }

    /**
     * Lets Android rebuild instances and arrays of this bean from a Parcel, using the private
     * Parcel constructor.
     */
    public static final Creator<SoundEffectItemBean> CREATOR = new Creator<SoundEffectItemBean>() {
        @Override
        public SoundEffectItemBean createFromParcel(Parcel source) {
            return new SoundEffectItemBean(source);
        }

        @Override
        public SoundEffectItemBean[] newArray(int size) {
            return new SoundEffectItemBean[size];
        }
    };
}
