/*
 * Builds a KwList of SkinItem from data.list of a decrypted response. Each item pairs a skin
 * parsed by SkinConfigParser.parseSkinInfo with permission details read from the same entry. A
 * null response returns code 1003. Any exception during parsing is logged and turns the result
 * into code 3102 with no data; otherwise the code is 0.
 */
package app.parser3

import app.cgi.BaseRequest
import app.bean.GenericResult
import app.log.LogManager
import app.startup.data.SkinConfigParser
import cn.zenrevik.base.bean.KwList
import org.json.JSONObject
import skin.SkinItem

/**
 * 解析 data.list 中的皮肤及每项的权限信息
 */
class SkinListByIdsParser(params: BaseRequest) : CryptJsonParser<KwList<SkinItem>>() {

    override fun parseData(json: JSONObject?): GenericResult<KwList<SkinItem>> {
        val result = GenericResult<KwList<SkinItem>>()

        if (json == null) {
            LogManager.debug("SkinListByIdsParserForLite", "json is NULL")
            result.code = 1003
            result.message = "服务器返回数据异常"
            result.extra = "json is null"

            return result
        }

        try {

            val dataJson = json.optJSONObject("data")

            var all = KwList<SkinItem>()

            var arr = dataJson?.optJSONArray("list")

            if (arr != null) {
                val len = arr.length()
                for (i in 0 until len) {
                    // A SkinItem is created for every index but is added only when the entry is an
                    // object, so non-object entries are skipped.
                    val changed = SkinItem()

                    val current = arr.optJSONObject(i)
                    if (current != null) {
                        var skinJson = current.optJSONObject("skin")
                        // Without a skin object, the item keeps whatever skin value SkinItem
                        // starts with and is still added to the list.
                        if (skinJson != null) {
                            changed.skin = SkinConfigParser.parseSkinInfo(skinJson)
                        }

                        // Absent permission fields fall back to false, 0 or an empty string,
                        // following the org.json opt defaults.
                        changed.hasPermission = current.optBoolean("hasPermission")
                        changed.usageType = current.optInt("usageType")
                        changed.blockType = current.optInt("blockType")
                        changed.userId = current.optInt("userId")
                        changed.toast = current.optString("toast")

                        all.add(changed)
                    }

                }
            }


            // Data and code 0 are set only after the loop finishes, so an exception part way
            // through leaves no partial list in the result.
            result.data = all
            result.code = 0
        } catch (e: Exception) {
            result.code = 3102
            result.message = "解析异常"

            LogManager.logThrowable("SkinListByIdsParserForLite", e)
        }

        return result
    }

    companion object
}
