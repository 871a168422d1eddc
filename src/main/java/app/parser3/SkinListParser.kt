/*
 * Reads data.total and the skins in data.list of a decrypted response into a SkinListResult,
 * together with a newly created DressUpCommonConfig. A null response gives code 1003. Any
 * exception, such as a missing data object or a list entry that is not an object, is logged and
 * gives code 3102.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import app.startup.data.SkinConfigParser
import org.json.JSONObject
import skin.SkinListResult

/*
 * 读取 data.total 与 data.list 中的皮肤信息
 */
class SkinListParser : CryptJsonParser<SkinListResult>() {
    override fun parseData(json: JSONObject?): GenericResult<SkinListResult> {
        var res = GenericResult<SkinListResult>()

        if (json == null) {
            LogManager.debug("SkinListParserForLite", "json is NULL")
            res.code = 1003
            res.message = "服务器返回数据异常"
            res.extra = "json is null"
            return res
        }

        try {
            var skinListResult = SkinListResult()
            // This config is attached as created; nothing from the JSON is written into it.
            var cc = DressUpCommonConfig()

            var list = KwList<SkinInfoForLite>()

            // 缺少 data 时在此抛出异常，按解析异常处理
            var dataJson = json.optJSONObject("data")
            // total comes from the server field, not from the list length, so it can differ from
            // the number of parsed skins.
            list.setTotal(dataJson.optInt("total"))

            list.setList(ArrayList<SkinInfoForLite>())

            val array = dataJson.optJSONArray("list")
            if (array != null) {
                var len = array.length()
                for (i in 0 until len) {
                    // getJSONObject throws on a non-object entry, so one bad entry fails the whole
                    // parse, unlike the opt-based loops in the other parsers.
                    var skinObj = array.getJSONObject(i)
                    var oneSkin = SkinConfigParser.parseSkinInfo(skinObj)

                    list.getList().add(oneSkin)
                }
            }

            skinListResult.config = cc
            skinListResult.list = list

            res.data = skinListResult
            res.code = 0
        } catch (e: Exception) {
            res.code = 3102
            res.message = "解析异常"

            LogManager.logThrowable("SkinListParserForLite", e)
        }

        return res
    }

    companion object
}
