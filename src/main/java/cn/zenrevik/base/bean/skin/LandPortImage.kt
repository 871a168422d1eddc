/*
 * Pairs nullable landscape and portrait string lists and parcels them for Android.
 */
package cn.zenrevik.base.bean.skin

import android.os.Parcel
import android.os.Parcelable

/**
 * 某类配置按横竖屏区分
 *
 * @param landscape 横屏
 * @param portrait 竖屏
 */
data class LandPortImage(
    var landscape: List<String>? = null,
    var portrait: List<String>? = null,
) : Parcelable {
    /**
     * createStringArrayList returns null where writeStringList wrote a null list, so a missing
     * orientation stays null. The landscape list is read first, as it is written first.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(landscape)
        parcel.writeStringList(portrait)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LandPortImage> {
        override fun createFromParcel(parcel: Parcel): LandPortImage {
            return LandPortImage(parcel)
        }

        override fun newArray(size: Int): Array<LandPortImage?> {
            return arrayOfNulls(size)
        }
    }
}
