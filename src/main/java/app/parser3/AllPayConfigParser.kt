/*
 * Turns a response body into UTF-8 text and returns it unparsed inside a GenericResult. Empty text
 * becomes error code 3007, and any other text becomes code 0.
 */
package app.parser3

import android.text.TextUtils
import app.bean.GenericResult
import app.log.LogManager
import app.parser2.ResponseParser
import cn.zenrevik.base.util.StringUtils

class AllPayConfigParser : ResponseParser<String> {
    override fun parse(bytes: ByteArray): GenericResult<String> {
        val raw = StringUtils.bytesToStringSafe(bytes, "UTF-8")
        // Covers both an empty body and a null result from the safe conversion.
        if (TextUtils.isEmpty(raw)) {
            LogManager.error("AllPayConfigParser", "原始数据返回为空")
            return GenericResult<String>().apply {
                message = "原始数据为空"
                // On this path data stays unset, so callers must check code before reading data.
                code = 3007
            }
        }

        // The text is returned as it arrived, with no JSON parsing here.
        return GenericResult<String>().apply {
            data = raw
            code = 0
        }
    }

    companion object
}
