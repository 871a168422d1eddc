/*
 * Holds a nullable support flag and an end timestamp that defaults to 0, and parcels both.
 */
package cn.zenrevik.base.bean.skin

import android.os.Parcel
import android.os.Parcelable

/**
 * 限免配置
 * @param support 是否支持vip试听
 * @param endTimestamp vip试听到期时间戳
 */
data class ZenraTro(
    var support: Boolean? = null,
    var endTimestamp: Long = 0L
) : Parcelable {
    /**
     * readValue is used because support can be null. writeValue stores a type tag, so null and
     * false stay distinct, and the safe cast yields null for anything that is not a Boolean. The
     * long follows in write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(support)
        parcel.writeLong(endTimestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZenraTro> {
        override fun createFromParcel(parcel: Parcel): ZenraTro {
            return ZenraTro(parcel)
        }

        override fun newArray(size: Int): Array<ZenraTro?> {
            return arrayOfNulls(size)
        }
    }
}
