/*
 * Turns a search response into a Response<SearchBookInfo>. parseData reads data.total and
 * data.list and builds one BookBean per list entry. Each bean is tagged with the keyword, mode,
 * queryId and queryMode of the current searchParam. parse then maps the GenericResult onto a
 * Response in the same way as BookListParser.
 */
package app.parse

import app.book.params.SearchParam
import app.bean.GenericResult
import app.net.Response
import app.net.ResponseParser
import app.net.ResultMapper
import app.parser3.CryptJsonParser
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.SearchBookInfo
import org.json.JSONObject

class SearchBookParser2 : ResponseParser<SearchBookInfo> {
    private val parser = object : CryptJsonParser<SearchBookInfo>() {
        override fun parseData(json: JSONObject): GenericResult<SearchBookInfo> {
            val info = SearchBookInfo()
            val data = json.optJSONObject("data")
            // When "data" is absent, info is returned with none of its fields set.
            if (data != null) {
                val bookBeans = mutableListOf<BookBean>()
                // total is the count the server reports, which can differ from the size of list.
                val total = data.optInt("total")
                info.total = total
                info.books = bookBeans
                val list = data.optJSONArray("list")
                if (list != null) {
                    val size = list.length()
                    for (i in 0 until size) {
                        val book = list.optJSONObject(i)
                        val bean = BookBean()
                        // The bean is added before its fields are filled, which is fine because
                        // the list holds the same object.
                        bookBeans.add(bean);
                        bean.mBookId = book.optLong("albumId");
                        bean.mName = book.optString("albumName");
                        bean.mPlayCount = book.optLong("playCnt");
                        bean.mImgUrl = book.optString("coverImg");
                        bean.mArtistId = book.optString("artistId");
                        bean.mArtist = book.optString("artistName");
                        bean.mCount = book.optInt("songTotal");
                        bean.mTitle = book.optString("title");
                        bean.mStateType = book.optInt("finished")
                        // searchParam is read while parsing, so the value set before parse is the
                        // one applied. Each tag defaults to an empty string when no param has been
                        // set.
                        bean.setSearchKeyword(searchParam?.keyword ?: "")
                        bean.setSearchMode(searchParam?.mode ?: "")
                        bean.setSearchNO(searchParam?.queryId ?: "")
                        bean.setSearchSNUM(searchParam?.queryMode?: "")
                    }
                }
            }
            // Unlike BookListParser, no code or message is set here, so both keep GenericResult's
            // defaults.
            val result = GenericResult<SearchBookInfo>()
            result.data = info
            return result
        }
    }

    private var searchParam: SearchParam? = null

    fun setSearchParam(searchParam: SearchParam) {
        this.searchParam = searchParam
    }

    override fun parse(bytes: ByteArray): Response<SearchBookInfo> {
        val result = parser.parse(bytes)
        val response = Response<SearchBookInfo>()
        ResultMapper.mapResult(result, response)
        response.message = result.message
        response.extra = result.extra
        response.data = result.data
        return response
    }
}
