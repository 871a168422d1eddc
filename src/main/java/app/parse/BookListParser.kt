/*
 * Turns a response body into a Response<BookListInfo>. parse hands the bytes to a CryptJsonParser
 * whose parseData reads the "data" array and builds one BookBean per entry through parseBook. It
 * sets code 0 on success, or 3001 if any exception is thrown. The resulting GenericResult is then
 * mapped onto a Response.
 */
package app.parse

import android.text.TextUtils
import app.bean.GenericResult
import app.log.LogManager
import app.net.Response
import app.net.ResponseParser
import app.net.ResultMapper
import app.parser3.CryptJsonParser
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.online.BookListInfo
import org.json.JSONObject

class BookListParser : ResponseParser<BookListInfo> {
    private val parser = object : CryptJsonParser<BookListInfo>() {
        override fun parseData(jsonObject: JSONObject): GenericResult<BookListInfo> {
            val result = GenericResult<BookListInfo>()
            try {
                val info = BookListInfo()
                val data = jsonObject.optJSONArray("data")
                // total is the array length, so entries that parseBook drops still count. For
                // example, 5 entries with 1 lacking a route gives total 5 but 4 books. A missing
                // array gives 0.
                val total = data?.length() ?: 0
                info.total = total
                val books = mutableListOf<BookBean>()
                info.bookBeans = books
                for (j in 0 until total) {
                    val albumBean = parseBook(data?.optJSONObject(j))
                    albumBean?.let { books.add(it) }
                }
                result.code = 0
                result.message = "成功"
                result.data = info
            } catch (e: Exception) {
                LogManager.error("BooksByModuleIdParser", "http -> e: ${e.message}")
                result.code = 3001
                result.message = "解析异常"
                result.extra = "e：$e"
            }
            return result
        }
    }

    private fun parseBook(jsonObject: JSONObject?): BookBean? {
        if (jsonObject == null) return null
        val bean = BookBean()
        // Entries without a "route" object, or without "params" inside it, are skipped entirely.
        val router = jsonObject.optJSONObject("route") ?: return null
        val params = router.optJSONObject("params") ?: return null
        bean.mImgUrl = jsonObject.optString("imgUrl")
        bean.mPlayCount = jsonObject.optLong("playCnt")
        bean.mCount = jsonObject.optInt("songNum")
        bean.desc = jsonObject.optString("desc")
        bean.mName = jsonObject.optString("name")
        bean.mTitle = jsonObject.optString("title")
        // The id is read from the route params, while all the other fields come from the entry
        // itself.
        bean.mBookId = params.optLong("albumId")

        // An empty desc falls back to "subtitle", and an empty title falls back to the name.
        if (TextUtils.isEmpty(bean.desc)) {
            bean.desc = jsonObject.optString("subtitle")
        }
        if (TextUtils.isEmpty(bean.mTitle)) {
            bean.mTitle = bean.mName
        }
        return bean
    }

    override fun parse(bytes: ByteArray): Response<BookListInfo> {
        val result = parser.parse(bytes)
        val response = Response<BookListInfo>()
        // After mapResult, message, extra and data are copied over explicitly.
        ResultMapper.mapResult(result, response)
        response.message = result.message
        response.extra = result.extra
        response.data = result.data
        return response
    }
}
