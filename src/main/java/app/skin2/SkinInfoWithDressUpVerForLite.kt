/*
 * Holds a list of lite skins together with the common dress-up config version info; both are
 * nullable and default to null.
 */
package app.skin2

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite

data class SkinInfoWithDressUpVerForLite(
    /**
     * 皮肤列表
     */
    var skinInfoList: KwList<SkinInfoForLite>? = null,

    /**
     * 换肤通用配置总版本号信息
     */
    var dressUpCommonConfig: DressUpCommonConfig? = null
)
