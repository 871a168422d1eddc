/*
 * Reads a zone's name, cover URL and module entries from data of a decrypted response into a
 * ZoneInfoV2, used here under the alias ZoneInfo. Each moduleList object becomes a ZoneModuleInfo
 * built from its name, moduleType and id. A null response gives code 1003. A missing data object
 * or missing moduleList leaves data null and yields code 1002; otherwise the code is 0.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.ZoneInfoV2 as ZoneInfo
import app.log.LogManager
import cn.zenrevik.base.bean.ZoneModuleInfo
import org.json.JSONObject

class ZoneModuleParser : CryptJsonParser<ZoneInfo>() {
    override fun parseData(json: JSONObject?): GenericResult<ZoneInfo> {

        val res = GenericResult<ZoneInfo>()
        res.code = 0
        res.message = "success"

        if (json == null) {
            LogManager.debug("ZoneModuleParser", "json is NULL")
            return GenericResult<ZoneInfo>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }

        var modulesList = ArrayList<ZoneModuleInfo>()

        var zoneInfo: ZoneInfo? = null

        json?.let {

            val dataJson = it.optJSONObject("data")
            dataJson?.let {

                val moduleListJson = it.optJSONArray("moduleList")
                var bgUrl = it.optString("coverUrl")
                var zoneName = it.optString("name")

                // return@let leaves only the inner let, so zoneInfo stays null, and the check
                // after the block reports code 1002 even when name and coverUrl were present.
                if (moduleListJson == null) return@let

                val len = moduleListJson.length()
                for (i in 0 until len) {
                    val minfojson = moduleListJson.optJSONObject(i)

                    // Non-object entries are skipped, and an empty moduleList still gives a
                    // success with no modules.
                    if (minfojson != null) {
                        // Absent fields default to an empty string for name and to 0 for
                        // moduleType and id.
                        modulesList.add(
                            ZoneModuleInfo(
                                minfojson.optString("name"),
                                minfojson.optInt("moduleType"),
                                minfojson.optInt("id")
                            )
                        )
                    }
                }

                zoneInfo = ZoneInfo(modulesList, bgUrl, zoneName)
                res.code = 0
                res.data = zoneInfo
            }
        }
        if (res.data == null) {

            res.code = 1002
            res.message = "服务器返回数据为空"
        }


        return res
    }

    companion object
}
