/*
 * Builds a PlayQueue from data.musicList. Each entry becomes a Music with its text, format, size,
 * pay flags, sign and bitrate. Entries whose sign cannot be read, or reads as "0.0", are dropped.
 * Queue-level numbers and strings come from sibling keys of data.
 */
package app.parser3

import android.text.TextUtils
import app.bean.GenericResult
import app.model2.PlayQueue
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.StringUtils
import org.json.JSONObject

class CloudMusicListParser : CryptJsonParser<PlayQueue>() {
    override fun parseData(json: JSONObject?): GenericResult<PlayQueue> {
        val result = GenericResult<PlayQueue>()
        // With null JSON the result is returned empty: no data and no code set here.
        if (json == null) {
            return result
        }

        val playQueue = PlayQueue()
        val dataObject = json.optJSONObject("data")
        // When data is absent, result.data stays null.
        if (dataObject != null) {
            // The keys map to fields as the code reads them: "total" fills startTime, "use" fills
            // endTime, "count" fills currentIndex, and "totalCount" fills total.
            val startTime = dataObject.optLong("total")
            val endTime = dataObject.optLong("use")
            val currentIndex = dataObject.optInt("count")
            val total = dataObject.optInt("totalCount")
            val subtitle = dataObject.optString("qrcode")
            val title = dataObject.optString("")
            val musicArray = dataObject.optJSONArray("musicList")
            val musicList = mutableListOf<Music>()

            if (musicArray != null) {
                for (index in 0 until musicArray.length()) {
                    val music = Music()
                    val musicObject = musicArray.getJSONObject(index)

                    try {
                        // A failing id parse is ignored, so the local id simply stays unset.
                        music.setLocalId(StringUtils.parseLongOrZero(musicObject.optString("mid")))
                    } catch (e: Exception) {
                    }

                    try {
                        // A "+" inside the name is turned back into a space. For example,
                        // "Blue+Moon" becomes "Blue Moon".
                        music.name = musicObject.optString("songname").replace("+", " ")
                    } catch (e: Exception) {
                        music.name = musicObject.optString("songname")
                    }

                    music.fileFormat = musicObject.optString("format")
                    val artist = musicObject.optString("artist")
                    // A missing artist is stored as an empty string and never as null.
                    if (TextUtils.isEmpty(artist)) {
                        music.artist = ""
                    } else {
                        try {
                            music.artist = artist.replace("+", " ")
                        } catch (e: Exception) {
                            music.artist = artist
                        }
                    }

                    val album = musicObject.optString("album")
                    // A missing album gets the same empty-string treatment as artist.
                    if (TextUtils.isEmpty(album)) {
                        music.album = ""
                    } else {
                        try {
                            music.album = album.replace("+", " ")
                        } catch (e: Exception) {
                            music.album = album
                        }
                    }

                    music.setCloudMusic(true, "")
                    music.fileSize = musicObject.optLong("size")

                    // These fields are set only when musicInfo is present; otherwise they keep
                    // their Music defaults.
                    val musicInfo = musicObject.optJSONObject("musicInfo")
                    if (musicInfo != null) {
                        music.ext1 = musicInfo.optInt("copyright") != 0
                        music.duration = musicInfo.optInt("duration")
                        music.tpay = musicInfo.optInt("tpay")
                        // Paid playback counts as enabled whenever tpay is non-zero.
                        music.tpayEnabled = music.tpay != 0
                    }

                    try {
                        val sign = musicObject.optString("sign")
                        // The sign needs at least two dot-separated parts. "12.34" is rebuilt from
                        // its parsed numbers as "12.34". With no dot, ids[1] throws, and the catch
                        // below skips the entry.
                        val ids = sign.split(".")
                        music.setSign(
                            "${StringUtils.parseLongOrZero(ids[0])}.${StringUtils.parseLongOrZero(ids[1])}",
                            ""
                        )
                        // When both parts come out as zero, the entry is skipped.
                        if (music.getSign().equals("0.0")) {
                            continue
                        }
                        // Only entries that pass the sign check get this source tag.
                        music.source = "CloudListManager"
                    } catch (e: Exception) {
                        continue
                    }

                    // The bitrate is set after the sign check, so skipped entries never get one.
                    music.setBitrate(musicObject.optInt("bitrate"), "")
                    musicList.add(music)
                }
            }

            // The title comes from the value stored under the empty key, and the subtitle from
            // "qrcode".
            playQueue.title = title
            playQueue.subtitle = subtitle
            playQueue.startTime = startTime
            playQueue.endTime = endTime
            playQueue.currentIndex = currentIndex
            playQueue.total = total
            // The list holds only the entries that survived the filters. It may be empty even when
            // musicList had items.
            playQueue.musicList = musicList
            result.data = playQueue
        }

        return result
    }
}
