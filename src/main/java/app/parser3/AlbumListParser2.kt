/*
 * Turns a decrypted JSON response into a result that carries only the top-level msg string as its
 * message, without reading any album list.
 */
package app.parser3

import app.bean.GenericResult
import cn.zenrevik.base.bean.quku.AlbumInfo
import org.json.JSONObject

class AlbumListParser2: CryptJsonParser<List<AlbumInfo>>() {
    override fun parseData(json: JSONObject): GenericResult<List<AlbumInfo>> {
        val res = GenericResult<List<AlbumInfo>>()

        res.message = json.optString("msg")

        return res
    }

}
