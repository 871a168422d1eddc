/*
 * Base geometry option whose only state is a string index, which IMapGeometry uses to remove or
 * update a shape. It parcels just that index and declares no CREATOR of its own.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *     <p>
 *     desc   : base option
 *     </p>
 * </pre>
 */
public class BaseOption implements Parcelable {
    /**
     * 图层ID
     **/
    private String mIndex;

    public BaseOption() {
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String mIndex) {
        this.mIndex = mIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mIndex);
    }

    /**
     * Reads back the single string that writeToParcel writes, so the two must stay in step.
     */
    protected BaseOption(Parcel in) {
        this.mIndex = in.readString();
    }
}
