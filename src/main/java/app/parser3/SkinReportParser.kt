/*
 * Wraps a JSON response in a GenericResult of UseSkinReportForLite: a null input gives code 1003
 * with a message and extra text, and any other input gives code 0.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import app.skin2.UseSkinReportForLite
import org.json.JSONObject

class SkinReportParser : BaseSearchRequest<UseSkinReportForLite>() {

    companion object {}

    override fun parse(json: JSONObject?): GenericResult<UseSkinReportForLite> {
        if (json == null) {
            LogManager.debug("UseSkinReportParserForLite", "json is NULL")
            val result = GenericResult<UseSkinReportForLite>()
            result.setCode(1003)
            result.setMessage("服务器返回数据异常")
            result.setExtra("json is null")
            return result
        }

        val data = UseSkinReportForLite()
        // optString returns a nested object or a number under "data" in its string form.
        data.data = json.optString("data")
        val result = GenericResult<UseSkinReportForLite>()
        result.setCode(0)
        result.setData(data)
        return result
    }
}
