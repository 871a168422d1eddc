package skin

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite

/**
 * The skin list page: the common dress-up configuration and one page of skins with the total.
 */
data class SkinListResult(
    var config: DressUpCommonConfig? = null,
    var list: KwList<SkinInfoForLite>? = null
)
