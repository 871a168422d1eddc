/*
 * Describes one adjustable parameter for a Parcel: its name, unit, numeric range and default. It
 * also has a string slot for content that is not an int or that the user preset. isStr is kept as
 * an int and written with writeInt, not as a boolean.
 */
package cn.zenrevik.kwmusiccar.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditableParamItem implements Parcelable {
    public final String name;
    public final int unit;
    public final int isStr;
    /**
     * Nothing here checks that minValue <= defaultValue <= maxValue; the values are stored exactly
     * as given.
     */
    public final float minValue;
    public final float maxValue;
    public final float defaultValue;
    public final String str; //非int，或用户预设内容

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order is name, unit, isStr, minValue, maxValue, defaultValue, str. The Parcel
        // constructor reads in the same order, so both must change together.
        dest.writeString(name);
        dest.writeInt(unit);
        dest.writeInt(isStr);
        dest.writeFloat(minValue);
        dest.writeFloat(maxValue);
        dest.writeFloat(defaultValue);
        dest.writeString(str);
    }

    public EditableParamItem(String name, int unit, int isStr,
                             float minValue, float maxValue, float defaultValue, String str) {
        this.name = name;
        this.unit = unit;
        this.isStr = isStr;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.str = str;
    }

    /**
     * Floats written with writeFloat come back bit-for-bit, so range limits survive the round trip
     * exactly.
     */
    private EditableParamItem(Parcel in) {
        name = in.readString();
        unit = in.readInt();
        isStr = in.readInt();
        minValue = in.readFloat();
        maxValue = in.readFloat();
        defaultValue = in.readFloat();
        str = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this bean from a Parcel.
     */
    public static final Creator<EditableParamItem> CREATOR = new Creator<EditableParamItem>() {
        @Override
        public EditableParamItem createFromParcel(Parcel source) {
            return new EditableParamItem(source);
        }

        @Override
        public EditableParamItem[] newArray(int size) {
            return new EditableParamItem[size];
        }
    };
}
