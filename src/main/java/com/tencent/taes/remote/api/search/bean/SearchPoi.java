/*
 * Carries a search result's title, address and an opaque byte payload between processes as an
 * Android Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and the Parcel framework uses CREATOR to rebuild instances.
 */
package com.tencent.taes.remote.api.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPoi implements Parcelable {
    public String title;
    public String address;

    public byte[] payload;

    public SearchPoi() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SearchPoi{" +
                "title=" + title +
                ", address=" + address +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeByteArray(this.payload);
    }

    protected SearchPoi(Parcel in) {
        this.title = in.readString();
        this.address = in.readString();
        // Reads in the order writeToParcel wrote; a null payload written there comes back as null
        // from createByteArray.
        this.payload = in.createByteArray();
    }

    public static final Parcelable.Creator<SearchPoi> CREATOR = new Parcelable.Creator<SearchPoi>() {
        @Override
        public SearchPoi createFromParcel(Parcel source) {
            return new SearchPoi(source);
        }

        @Override
        public SearchPoi[] newArray(int size) {
            return new SearchPoi[size];
        }
    };
}
