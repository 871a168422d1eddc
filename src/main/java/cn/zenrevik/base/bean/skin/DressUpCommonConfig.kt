/*
 * Holds the toast, dialog and button texts shared by the dress-up feature as non-null strings that
 * default to empty, and passes them through Android Parcels. The Parcel constructor and
 * writeToParcel handle all nine fields in one fixed order, and CREATOR rebuilds instances from
 * that stream.
 */
package cn.zenrevik.base.bean.skin

import android.os.Parcel
import android.os.Parcelable

/**
 * 装扮（皮肤）公共配置Toast弹窗文案
 *
 * @property offlineToast 离线访问装扮，如“装扮将恢复到初始状态”
 * @property trialExpiredToast 试听无效，如“《又没有玩，我这里是永远》限免装扮，完整版开通会员即可解锁”
 * @property trialPromptDialogText 试听无效且存在vip免费试听时间，引导弹窗文案，如“每月仅可开启2次，若开启期间，他人已开启，则不支持使用“
 * @property nightModeNotSupportedToast 没有夜间装扮的提示，(请【{userCenterClickableCapsule}】该装扮的夜间模式后【{screenResolutionClickableCapsule}】在试用哦）<br/>
 * 皮肤替换  {userCenterClickableCapsule} 『我的收藏』<br/>
 * 皮肤替换  {screenResolutionClickableCapsule} 『分辨率』
 * @property updateFailedToast 检查更新失败，如“免费流量，不支持更新装扮”
 * @property freeTrialExpiredToast 体验过期，立即使用的toast，如“试用资格已过期，开通会员，免费畅享总部推荐超级炫”
 * @property immediateUseButtonText 立即使用的跳转按钮，如“立即开通”
 * @property dressUpUpgradedToast 上次使用到的装扮已更新，如“上次使用到的装扮已更新”
 */
data class DressUpCommonConfig(
        var offlineToast: String = "",
        var trialExpiredToast: String = "",
        var trialPromptDialogText: String = "",
        var nightModeNotSupportedToast: String = "",
        var updateFailedToast: String = "",
        var freeTrialExpiredToast: String = "",
        var immediateUseButtonText: String = "",
        var dressUpUpgradedToast: String = "",
        var membershipLapseToast: String = "",
) : Parcelable {
    /**
     * Reads each string in declaration order, matching writeToParcel, and replaces a null read
     * with an empty string so the properties stay non-null. A new field needs a read here and a
     * write below at the same position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    ) {
    }

    /**
     * Writes the nine strings in the order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offlineToast)
        parcel.writeString(trialExpiredToast)
        parcel.writeString(trialPromptDialogText)
        parcel.writeString(nightModeNotSupportedToast)
        parcel.writeString(updateFailedToast)
        parcel.writeString(freeTrialExpiredToast)
        parcel.writeString(immediateUseButtonText)
        parcel.writeString(dressUpUpgradedToast)
        // membershipLapseToast goes last, where the constructor's ninth read expects it.
        parcel.writeString(membershipLapseToast)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name Android looks up to unparcel, and newArray returns an array of nulls for
     * the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<DressUpCommonConfig> {
        override fun createFromParcel(parcel: Parcel): DressUpCommonConfig {
            return DressUpCommonConfig(parcel)
        }

        override fun newArray(size: Int): Array<DressUpCommonConfig?> {
            return arrayOfNulls(size)
        }
    }
}
