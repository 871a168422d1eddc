/*
 * Converts each object in the data array of a decrypted JSON response into a Music through
 * SingleMusicParser.parseMusic and returns them with code 0, or returns code 1003 when the
 * response itself is null.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import app.parser2.SingleMusicParser
import cn.zenrevik.base.bean.Music
import org.json.JSONObject

/**
 * 猜你喜欢
 */
class FetchPersonalizedMusicsParser : CryptJsonParser<List<Music>>() {

    override fun parseData(json: JSONObject?): GenericResult<List<Music>> {
        if (json == null) {
            LogManager.debug("FetchPersonalizedMusicsParser", "json is NULL")
            return GenericResult<List<Music>>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }
        val array = json?.optJSONArray("data")
        // A missing or non-array data gives length 0, so the result is a success with an empty
        // list rather than an error.
        val len = array?.length() ?: 0
        val musics = ArrayList<Music>(len)
        for (i in 0 until len) {
            val obj = array?.optJSONObject(i)
            // Non-object entries are skipped, so the list can be shorter than the array.
            if (obj != null) {
                val music = SingleMusicParser.parseMusic(obj)
                musics.add(music)
            }
        }
        return GenericResult<List<Music>>().apply {
            code = 0
            data = musics
        }
    }

    companion object
}
