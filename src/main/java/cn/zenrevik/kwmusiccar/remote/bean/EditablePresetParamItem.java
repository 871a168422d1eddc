/*
 * Holds one preset value for a named parameter, as a float or as a string flagged by isStr, and
 * carries it across a Parcel. It is the single-value counterpart of EditableParamItem and has no
 * unit or range.
 */
package cn.zenrevik.kwmusiccar.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditablePresetParamItem implements Parcelable {
    public final String name;
    public final int isStr;
    public final float value;
    public final String str; //非int

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, isStr, value, str, and it must match the reads in the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeInt(isStr);
        dest.writeFloat(value);
        dest.writeString(str);
    }

    public EditablePresetParamItem(String name, int isStr, float value, String str) {
        this.name = name;
        this.isStr = isStr;
        this.value = value;
        this.str = str;
    }

    /**
     * This reads back in the same four-field order that writeToParcel uses.
     */
    private EditablePresetParamItem(Parcel in) {
        name = in.readString();
        isStr = in.readInt();
        value = in.readFloat();
        str = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this bean from a Parcel.
     */
    public static final Creator<EditablePresetParamItem> CREATOR = new Creator<EditablePresetParamItem>() {
        @Override
        public EditablePresetParamItem createFromParcel(Parcel source) {
            return new EditablePresetParamItem(source);
        }

        @Override
        public EditablePresetParamItem[] newArray(int size) {
            return new EditablePresetParamItem[size];
        }
    };
}
