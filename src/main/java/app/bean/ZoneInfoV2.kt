/*
 * Zone data with a module list, cover URL and name; all default to null.
 */
package app.bean

import cn.zenrevik.base.bean.ZoneModuleInfo

data class ZoneInfoV2(
    var moduleList: List<ZoneModuleInfo>? = null,
    var coverUrl: String? = null,
    var name: String? = null
)
