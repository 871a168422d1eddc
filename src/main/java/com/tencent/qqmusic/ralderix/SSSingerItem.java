/*
 * Value object holding id, type, name, mid and a params map, passable as a Parcelable and also
 * Serializable. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order: id, type, name, mid, params. CREATOR rebuilds items through that constructor.
 */
package com.tencent.qqmusic.ralderix;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class SSSingerItem implements Parcelable, Serializable {

    public static final Parcelable.Creator<SSSingerItem> CREATOR = new Parcelable.Creator<SSSingerItem>() {
        public SSSingerItem createFromParcel(Parcel parcel) {
            return new SSSingerItem(parcel);
        }

        public SSSingerItem[] newArray(int size) {
            return new SSSingerItem[size];
        }
    };
    public final int id;
    public final String mid;
    public final String name;
    /**
     * The reference is final but the map is mutable; the public constructor starts it empty, and
     * entries can be added afterwards.
     */
    public final HashMap<String, Float> params;
    public final int type;

    public SSSingerItem(int id, int type, String name, String mid) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.mid = mid;
        this.params = new HashMap<>();
    }

    private SSSingerItem(Parcel parcel) {
        this.id = parcel.readInt();
        this.type = parcel.readInt();
        this.name = parcel.readString();
        this.mid = parcel.readString();
        // Unchecked raw cast of the map that writeSerializable stored through Java serialization.
        this.params = (HashMap) parcel.readSerializable();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.mid);
        parcel.writeSerializable(this.params);
    }
}
