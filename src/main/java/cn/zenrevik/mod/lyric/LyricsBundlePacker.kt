/*
 * Turns timed lyrics and a download status into a Bundle with one JSON string under AUDIO_LYRIC.
 * That JSON holds an AUDIO_LYRIC array of line objects, filled only on SUCCESS, and a numeric
 * resultCode mapped from the status.
 */
package cn.zenrevik.mod.lyric

import android.os.Bundle
import app.log.LogManager
import app.player5.ServiceHub
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object LyricsBundlePacker {

    private fun buildLines(lyrics: Lyrics?): JsonArray {
        val array = JsonArray()
        if (lyrics == null) return array

        // Missing texts or times, or lists of different lengths, give an empty array rather than
        // misaligned lines.
        val lineTexts = lyrics.lineTexts ?: return array
        val lineTimes = lyrics.lineTimes ?: return array

        val lineCount = lineTexts.size
        if (lineCount != lineTimes.size) return array

        for (i in 0 until lineCount) {
            val start = lineTimes[i]

            // The last line lasts until the end of the track
            val end = if (i < lineCount - 1) {
                lineTimes[i + 1]
            } else {
                // When the player reports zero, the current music's duration times 1000 is used
                // instead. Example: start 5000, reported duration 0 and music duration 200 give
                // end 200000 and time 195000.
                var total = ServiceHub.getNetworkInfo().getDuration()
                if (total == 0) {
                    val music = ServiceHub.getNetworkInfo().getCurrentMusic()
                    total = (music?.duration ?: 0) * 1000
                }
                total
            }

            val item = JsonObject().apply {
                addProperty("startTime", start)
                addProperty("time", end - start)
                addProperty("text", lineTexts[i])
            }
            array.add(item)
        }

        return array
    }

    private fun buildLyricsForStatus(
        lyrics: Lyrics?,
        status: DownloadStatus?
    ): JsonArray =
        if (status == DownloadStatus.SUCCESS) buildLines(lyrics) else JsonArray()

    fun packToBundle(lyrics: Lyrics?, status: DownloadStatus?): Bundle {
        val lyricsJson = buildLyricsForStatus(lyrics, status)

        val root = JsonObject().apply {
            add("AUDIO_LYRIC", lyricsJson)
            addProperty("resultCode", toResultCode(status))
        }

        LogManager.debug("LyricsHelper", "[packToBundle] lyrics $root")

        return Bundle().apply {
            putString("AUDIO_LYRIC", root.toString())
        }
    }

    /**
     * A null status goes to else and gives 20003, the same as any status other than the three
     * named ones.
     */
    private fun toResultCode(status: DownloadStatus?): Int =
        when (status) {
            DownloadStatus.SUCCESS -> 20000
            DownloadStatus.BEGIN -> 20001
            DownloadStatus.NONE -> 20002
            else -> 20003
        }
}
