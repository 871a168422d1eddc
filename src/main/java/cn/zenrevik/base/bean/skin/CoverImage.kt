/*
 * Carries four nullable cover-image strings, one for each orientation in light and dark mode, and
 * moves them across Android Parcels.
 */
package cn.zenrevik.base.bean.skin

import android.os.Parcel
import android.os.Parcelable

/**
 * 封面图
 *
 * @property landscapeLight 横屏 亮色模式图片链接
 * @property landscapeDark 横屏 夜间模式图片链接
 * @property portraitLight 竖屏 亮色模式图片链接
 * @property portraitDark 竖屏 夜间模式图片链接
 */
data class CoverImage(
    var landscapeLight: String? = null,
    var landscapeDark: String? = null,
    var portraitLight: String? = null,
    var portraitDark: String? = null,
) : Parcelable {
    /**
     * Reads the four strings in the same order that writeToParcel writes them, so swapping either
     * order would mix up the fields; a written null reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(landscapeLight)
        parcel.writeString(landscapeDark)
        parcel.writeString(portraitLight)
        parcel.writeString(portraitDark)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CoverImage> {
        override fun createFromParcel(parcel: Parcel): CoverImage {
            return CoverImage(parcel)
        }

        override fun newArray(size: Int): Array<CoverImage?> {
            return arrayOfNulls(size)
        }
    }
}
