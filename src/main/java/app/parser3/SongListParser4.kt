/*
 * Copies only the response's "msg" text into a new result and sets no list data.
 */
package app.parser3

import app.bean.GenericResult
import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject

class SongListParser4 : BaseSearchRequest<List<SongListInfo>?>() {


    override fun parse(json: JSONObject): GenericResult<List<SongListInfo>?>? {

        var songListParse: GenericResult<List<SongListInfo>?>? = GenericResult<List<SongListInfo>?>()
        songListParse!!.setMessage(json.optString("msg"))

        return songListParse
    }
}
