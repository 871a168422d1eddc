/*
 * Reads the top-level data field of a decrypted JSON response as a string and wraps it in a code 0
 * result, or returns code 1003 when the response is null.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import org.json.JSONObject

class AllPayConfigParser2 : CryptJsonParser<String>() {

    override fun parseData(json: JSONObject?): GenericResult<String> {
        if (json == null) {
            LogManager.debug("AllPayConfigParser", "json is NULL")
            return GenericResult<String>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }

        // optString gives an empty string when data is missing, and gives the JSON text of the
        // value when data holds a number or object.
        var ret = json!!.optString("data")

        var gr = GenericResult<String>()

        gr.code = 0
        gr.data = ret


        return gr
    }

    companion object
}
