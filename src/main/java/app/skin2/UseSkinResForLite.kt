/*
 * Result of applying a skin: the current skin, usage type, user id, permission, trial and block
 * flags, a toast text and a serial number. Int fields default to 0 and all others to null.
 */
package app.skin2

import cn.zenrevik.base.bean.skin.SkinInfoForLite

data class UseSkinResForLite(
    /**
     * 当前皮肤信息
     */
    var skinInfo: SkinInfoForLite? = null,

    /**
     * 权限类型
     */
    var usageType: Int? = 0,

    /**
     * 用户编号
     */
    var userId: Int? = 0,

    /**
     * 是否有使用权限
     */
    var hasPermission: Boolean? = null,

    /**
     * toast
     */
    var toast: String? = null,

    /**
     * 流水号
     */
    var serialNumber: String? = null,

    /**
     * 是否试用
     */
    var trial: Boolean? = null,

    /**
     * 阻断类型
     */
    var blockType: Int? = 0
)
