/*
 * Extracts the pic string from the data object of a decrypted JSON response, or returns code 1003
 * with the shared error message when the response is null.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import org.json.JSONObject

class ArtistPicParser : CryptJsonParser<String>() {

    override fun parseData(json: JSONObject?): GenericResult<String> {
        if (json == null) {
            LogManager.debug("ArtistPicParserForLite", "json is NULL")
            return GenericResult<String>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }

        // If data is absent, ret stays null but code is still 0, so callers must check data
        // itself; if data exists without pic, the result is an empty string.
        var ret: String? = null

        val ss = json.optJSONObject("data")
        if (ss != null) {
            ret = ss?.optString("pic", "")
        }

        var gr = GenericResult<String>()

        gr.code = 0
        gr.data = ret


        return gr
    }

    companion object
}
