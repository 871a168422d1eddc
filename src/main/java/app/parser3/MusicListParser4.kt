/*
 * Parses the data array of a decrypted response into Music objects, choosing the parser per entry
 * and dropping restricted tracks in SDK builds. Unlike most of the other parsers here, a null
 * response is not an error: the result holds an empty list and its code is not set.
 */
package app.parser3

import app.bean.GenericResult
import app.parser2.SingleMusicParser
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AppConfig
import org.json.JSONObject

class MusicListParser4 : CryptJsonParser<List<Music>>() {

    override fun parseData(json: JSONObject?): GenericResult<List<Music>> {
        val ret = GenericResult<List<Music>>()

        var musicList = ArrayList<Music>()

        var isSdk = AppConfig.isSdkBuild()

        if (json != null) {
            var musics = json?.optJSONArray("data")
            musics?.apply {
                // The try wraps the whole loop, so an exception on one entry ends parsing of all
                // later entries.
                try {
                    val len = musics.length()
                    for (i in 0 until len) {
                        var mo = musics.optJSONObject(i)

                        mo?.let {
                            var re: Music? = null
                            // Whether the musicSize key is present decides between parseMusic and
                            // parseMusicForApi for this entry.
                            if (!mo.has("musicSize")) {
                                re = SingleMusicParser.parseMusic(mo)
                            } else {
                                re = SingleMusicParser.parseMusicForApi(mo)
                            }

                            // A track is dropped only when it is restricted and both isSdk and a
                            // fresh isSdkBuild call are true; in other builds, restricted tracks
                            // are kept.
                            if (re != null && !(re?.isRestricted() == true && AppConfig.isSdkBuild() && isSdk)) {
                                musicList.add(re)
                            }
                        }


                    }
                } catch (e: Exception) {
                    // 解析出错时保留已解析出的歌曲
                }

            }

        }

        ret.data = musicList
        return ret
    }

}
