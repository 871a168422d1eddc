/*
 * Builds a SongListInfo from each object in the data array of a decrypted response, copying its
 * pid, intro, num, pic, title and traceid. A null response yields code 1003, and any other input
 * yields code 0 with a possibly empty list.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject

/**
 * 推荐的歌单列表
 */
class FetchPersonalizedSongListParser : CryptJsonParser<List<SongListInfo>>() {

    override fun parseData(json: JSONObject?): GenericResult<List<SongListInfo>> {
        if (json == null) {
            LogManager.debug("FetchPersonalizedSongListParser", "json is NULL")
            return GenericResult<List<SongListInfo>>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }

        val array = json?.optJSONArray("data")
        val len = array?.length() ?: 0
        val playlist = ArrayList<SongListInfo>(len)

        for (i in 0 until len) {
            val obj = array?.optJSONObject(i)
            if (obj != null) {

                var tr = SongListInfo()

                // pid is read as a long and then turned into text, so a missing or non-numeric pid
                // becomes "0".
                tr.setItemId(obj.optLong("pid").toString())
                // Missing string fields become empty strings, and a missing num becomes 0,
                // following the org.json opt defaults.
                tr.setInfo(obj.optString("intro"))
                tr.setSongCount(obj.optInt("num"))
                tr.setCover(obj.optString("pic"))

                tr.setName(obj.optString("title"))
                tr.setTraceId(obj.optString("traceid"))

                playlist.add(tr)
            }
        }
        return GenericResult<List<SongListInfo>>().apply {
            code = 0
            data = playlist
        }
    }

    companion object
}
