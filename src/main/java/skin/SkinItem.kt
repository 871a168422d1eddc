package skin

import cn.zenrevik.base.bean.skin.SkinInfoForLite

/**
 * One skin of a by-id lookup together with the user's right to it: whether it may be used, how
 * (usageType), why it is blocked (blockType) and the toast to show.
 */
data class SkinItem(
    var skin: SkinInfoForLite = SkinInfoForLite(),
    var hasPermission: Boolean = false,
    var usageType: Int = 0,
    var blockType: Int = 0,
    var userId: Int = 0,
    var toast: String? = null
)
