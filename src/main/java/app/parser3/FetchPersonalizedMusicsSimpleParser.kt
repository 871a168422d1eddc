/*
 * Reads the songs from data.list and a flag from data.isFreeMusicPool of a decrypted response, and
 * packs both into a MusicListHolder. A null response gives code 1003; every other input gives code
 * 0, even when data is missing and the song list is empty.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.MusicListHolder
import app.log.LogManager
import app.parser2.SingleMusicParser
import cn.zenrevik.base.bean.Music
import org.json.JSONObject

/**
 * 猜你喜欢
 */
class FetchPersonalizedMusicsSimpleParser : CryptJsonParser<MusicListHolder>() {

    override fun parseData(json: JSONObject?): GenericResult<MusicListHolder> {
        if (json == null) {
            LogManager.debug("FetchPersonalizedMusicsParserForSimple", "json is NULL")
            return GenericResult<MusicListHolder>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }
        var ret = GenericResult<MusicListHolder>()

        val data = json?.optJSONObject("data")
        // optBoolean gives false when the key is absent; the value is null only when data itself
        // is absent, and setEnabled receives that null unchanged.
        val isFreeMusicPool = data?.optBoolean("isFreeMusicPool")

        val array = data?.optJSONArray("list")
        val len = array?.length() ?: 0
        val musics = ArrayList<Music>(len)
        for (i in 0 until len) {
            val obj = array?.optJSONObject(i)
            // Entries that are not JSON objects are skipped rather than failing the parse.
            if (obj != null) {
                val music = SingleMusicParser.parseMusic(obj)
                musics.add(music)
            }
        }

        var musicHolder = MusicListHolder()
        musicHolder.setEnabled(isFreeMusicPool)
        musicHolder.setMusics(musics)

        ret.code = 0
        ret.data = musicHolder
        return ret
    }

    companion object
}
