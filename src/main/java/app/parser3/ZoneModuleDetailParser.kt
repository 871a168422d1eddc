/*
 * Turns a decrypted zone-module response into a ZoneModuleDetailInfo whose single filled list
 * depends on data.moduleType: albums, musics, radios or song lists. parseData reads the type,
 * passes the matching array to one of the four private helpers, and puts the helper's list in that
 * kind's constructor slot, leaving the other slots null. A null response gives code 1003, and a
 * missing data object gives code 1002. Any other input gives code 0, including an unknown module
 * type.
 */
package app.parser3

import app.bean.GenericResult
import app.log.LogManager
import app.parser2.SingleMusicParser
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.ZoneModuleDetailInfo
import cn.zenrevik.base.bean.ZoneModuleType
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.RadioInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject

/*
 * 按 data.moduleType 解析 albumList、musicList、radioList 或 playlistList
 */
class ZoneModuleDetailParser : CryptJsonParser<ZoneModuleDetailInfo>() {

    /**
     * Returns null for a null array, otherwise one AlbumInfo per index. Unlike the other loops in
     * this package, entries are read without a null check, so every index must hold an object.
     */
    private fun parseAlbums(albums: JSONArray?): List<AlbumInfo>? {
        if (albums == null) return null

        var list = ArrayList<AlbumInfo>()

        var alen = albums.length()
        for (j in 0 until alen) {
            val album = albums.optJSONObject(j)

            var tr = AlbumInfo()
            tr.setName(album.optString("name"))
            tr.setImageUrl(album.optString("pic"))
            tr.setItemId(album.optString("id"))
            tr.setReleaseDate(album.optString("releaseDate"))
            tr.setArtistId(album.optLong("artistId"))

            // isstar is an integer flag: only exactly 1 marks the album as starred, so 0, 2 or a
            // missing key all give false.
            val ii = album.optInt("isstar", 0)
            val si: Boolean = (ii == 1)
            tr.setStar(si)

            tr.setArtist(album.optString("artist"))
            tr.setPic300(album.optString("pic300"))
            tr.setPic500(album.optString("pic500"))
            tr.setPic120(album.optString("pic120"))

            tr.setDescription(album.optString("desc"))

            list.add(tr)
        }

        return list
    }

    /**
     * Returns null for a null array. Entries with musicSize go through parseMusicForApi, and the
     * rest through parseSingleMusic with false. A null result from either parser is dropped, so
     * the list can be shorter than the array.
     */
    private fun parseMusics(songs: JSONArray?): List<Music>? {
        if (songs == null) return null

        var musicList = ArrayList<Music>()

        val slen = songs.length()
        for (i in 0 until slen) {
            val song = songs.optJSONObject(i)

            var re: Music? = null
            if (!song.has("musicSize")) {
                re = SingleMusicParser.parseSingleMusic(song, false)
            } else {
                re = SingleMusicParser.parseMusicForApi(song)
            }

            if (re != null) {
                musicList.add(re)
            }
        }

        return musicList
    }


    /**
     * Returns null for a null array, otherwise one RadioInfo per index; each index must hold an
     * object.
     */
    private fun parseRadios(radios: JSONArray?): List<RadioInfo>? {
        if (radios == null) return null

        var list = ArrayList<RadioInfo>()

        val rlen = radios.length()
        for (j in 0 until rlen) {
            val radio = radios.optJSONObject(j)

            var tr = RadioInfo()


            // The id is stored twice: as the item id text and as the integer radio id produced by
            // StringUtils.parseIntOrZero.
            val sId = radio.optString("id")
            tr.setItemId(sId)
            tr.setRadioId(StringUtils.parseIntOrZero(sId))

            tr.setImageUrl(radio.optString("img"))
            tr.setName(radio.optString("name"))

            list.add(tr)
        }

        return list
    }

    /**
     * Returns null for a null array. Here pid is kept as a string and the picture and intro go to
     * setImageUrl and setIntro, while the personalized song-list parser reads pid as a long and
     * uses setCover and setInfo.
     */
    private fun parseSongLists(linfos: JSONArray?): List<SongListInfo>? {
        if (linfos == null) return null

        var list = ArrayList<SongListInfo>()

        var len = linfos.length()
        for (j in 0 until len) {
            val linfo = linfos.optJSONObject(j)

            var tr = SongListInfo()

            tr.setImageUrl(linfo.optString("pic"))
            tr.setItemId(linfo.optString("pid"))
            tr.setIntro(linfo.optString("intro"))
            tr.setSongCount(linfo.optInt("num"))
            tr.setName(linfo.optString("title"))

            list.add(tr)
        }

        return list
    }

    /**
     * Starts from a success result and attaches module data only when a data object exists. The
     * null check at the end is what turns a missing data object into code 1002.
     */
    override fun parseData(json: JSONObject?): GenericResult<ZoneModuleDetailInfo> {

        // This code and message survive only on the paths past the null check, because the
        // null-json branch returns a separate result.
        val res = GenericResult<ZoneModuleDetailInfo>()
        res.code = 0
        res.message = "success"

        if (json == null) {
            LogManager.debug("ZoneModuleParser", "json is NULL")
            return GenericResult<ZoneModuleDetailInfo>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }


        json?.let {
            val dataJson = it.optJSONObject("data")
            dataJson?.let {
                // optInt gives 0 when moduleType is absent, which falls to the else branch unless
                // one of the ZoneModuleType ids is 0.
                val moduleType = it.optInt("moduleType")

                var moduleInfo: ZoneModuleDetailInfo? = null
                // The constructor arguments run as type, song lists, albums, musics and radios, as
                // the four branches below show.
                if (moduleType == ZoneModuleType.CAR_MODULE_ALBUM.getModuleId()) {
                    var alisJson = it.optJSONArray("albumList")
                    var alis = parseAlbums(alisJson)
                    moduleInfo = ZoneModuleDetailInfo(moduleType, null, alis, null, null)

                } else if (moduleType == ZoneModuleType.CAR_MODULE_MUSIC.getModuleId()) {

                    var minfosJson: JSONArray?
                    minfosJson = it.optJSONArray("musicList")
                    var nmusicList = parseMusics(minfosJson)

                    moduleInfo = ZoneModuleDetailInfo(moduleType, null, null, nmusicList, null)

                } else if (moduleType == ZoneModuleType.CAR_MODULE_RADIO.getModuleId()) {

                    var radioinodsJson = it.optJSONArray("radioList")
                    var radios = parseRadios(radioinodsJson)

                    moduleInfo = ZoneModuleDetailInfo(moduleType, null, null, null, radios)

                } else if (moduleType == ZoneModuleType.CAR_MODULE_PLAYLIST.getModuleId()) {

                    var plistsJson = it.optJSONArray("playlistList")
                    var playlists = parseSongLists(plistsJson)

                    moduleInfo = ZoneModuleDetailInfo(moduleType, playlists, null, null, null)

                } else {
                    // An unknown type still produces a non-null info with every list null, so the
                    // result counts as a success.
                    moduleInfo = ZoneModuleDetailInfo(moduleType, null, null, null, null)
                }

                res.code = 0
                res.data = moduleInfo

            }
        }

        if (res.data == null) {
            res.code = 1002
            res.message = "服务器返回数据为空"
        }

        return res

    }

    companion object
}
