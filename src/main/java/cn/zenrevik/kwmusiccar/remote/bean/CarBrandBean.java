/*
 * Carries one car brand across a Parcel. The constructor and the Parcel-reading constructor fill
 * the same immutable fields.
 */
package cn.zenrevik.kwmusiccar.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarBrandBean implements Parcelable {

    public final int id;
    public final int type;
    public final String name;
    public final String nameEnglish;
    public final String icon;

    /**
     * This field is not written to the Parcel, so a copy rebuilt from a Parcel always starts with
     * false.
     */
    public boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, id, type, nameEnglish, icon. The Parcel constructor must read
        // in exactly this order, or fields shift into the wrong slots.
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(nameEnglish);
        dest.writeString(icon);
    }


    public CarBrandBean(int id, int type, String name, String nameEnglish, String icon) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.nameEnglish = nameEnglish;
        this.icon = icon;
    }

    private CarBrandBean(Parcel in) {
        name = in.readString();
        id = in.readInt();
        type = in.readInt();
        nameEnglish = in.readString();
        icon = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this bean from a Parcel.
     */
    public static final Creator<CarBrandBean> CREATOR = new Creator<CarBrandBean>() {
        @Override
        public CarBrandBean createFromParcel(Parcel source) {
            return new CarBrandBean(source);
        }

        @Override
        public CarBrandBean[] newArray(int size) {
            return new CarBrandBean[size];
        }
    };
}
