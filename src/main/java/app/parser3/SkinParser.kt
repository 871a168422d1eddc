/*
 * Turns a JSON response into a GenericResult of UseSkinResForLite. A null input gives code 1003
 * with a message and extra text, and any other input gives code 0 with fields copied from "data".
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import app.skin2.UseSkinResForLite
import app.startup.data.SkinConfigParser
import org.json.JSONObject

class SkinParser : BaseSearchRequest<UseSkinResForLite>() {

    companion object {}

    override fun parse(json: JSONObject?): GenericResult<UseSkinResForLite> {
        if (json == null) {
            LogManager.debug("UseSkinParserForLite", "json is NULL")
            val result = GenericResult<UseSkinResForLite>()
            result.setCode(1003)
            result.setMessage("服务器返回数据异常")
            result.setExtra("json is null")
            return result
        }

        val data = UseSkinResForLite()
        // With no "data" object, skinInfo stays unset and the safe calls give three nulls; with
        // "data" but missing keys, optBoolean gives false and optInt gives 0.
        val profile = json.optJSONObject("data")
        val skin = profile?.optJSONObject("skin")
        if (skin != null) {
            data.skinInfo = SkinConfigParser.parseSkinInfo(skin)
        }
        data.hasPermission = profile?.optBoolean("hasPermission")
        data.usageType = profile?.optInt("usageType")
        data.userId = profile?.optInt("userId")

        val result = GenericResult<UseSkinResForLite>()
        result.setCode(0)
        result.setData(data)
        return result
    }
}
