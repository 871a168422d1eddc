package cn.zenrevik.base.bean.skin

/**
 * One skin of the dress-up list as the server describes it: what it is (name, type, version,
 * preview and cover images), where its resource pack lies (resourceUrl, md5), and who may use it
 * for how long (vip level, forced login, trial days or duration, free-until time).
 */
data class SkinInfoForLite(
    var id: Long = 0,
    var type: Int = 0,
    var name: String? = null,
    var serialNumber: String? = null,
    var dressUpVersion: String? = null,
    var desc: String? = null,
    var vipLevel: Int = 0,
    var darkMode: Int = 0,
    var previewImage: LandPortImage? = null,
    var coverImage: CoverImage? = null,
    var reservedSkin: Boolean = false,
    var festival: Boolean = false,
    var skinVersion: Int = 0,
    var resourceUrl: String? = null,
    var md5: String? = null,
    var status: Boolean = false,
    var forceLogin: Boolean = false,
    var blockedType: String? = null,
    var blockedContent: String? = null,
    var showList: Boolean = false,
    var trialDays: Int = 0,
    var showNewLogo: Boolean = false,
    var forceReplace: Boolean = false,
    var trialDuration: Long = 0,
    var freeLimitEndTimestamp: Long = 0,
)
