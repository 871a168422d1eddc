/*
 * Loads the lyric for an audio ad track. loadLyrics checks that the current music is an ad with a
 * lyric url, loadLyric retries fetchLyric within a time limit, and the text is either wrapped as
 * one plain-text line or parsed as timed lyrics. Each outcome is reported through LyricsNotifier,
 * but a true running flag ends the work with no report. fetchLyric passes a result code back
 * through the one-element status array, and the failure branch at the end reads it.
 */
package ad.splash

import android.annotation.SuppressLint
import android.text.TextUtils
import app.ad2.BelreTorEntity
import app.http3.HttpSessionWrapper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.ad.base.AudioAdMusic
import cn.zenrevik.mod.lyric.Lyrics
import cn.zenrevik.mod.lyric.LyricsDefine
import cn.zenrevik.mod.lyric.LyricsNotifier
import cn.zenrevik.mod.lyric.LyricsParserImpl
import cn.zenrevik.mod.lyric.LyricsTask
import cn.zenrevik.mod.lyric.PlainTextLyrics
import cn.zenrevik.mod.lyric.VerbatimLyricsParser

class AdLyricLoader(music: Music) : LyricsTask(music) {
    private fun loadLyric(adData: BelreTorEntity) {
        val startTime = System.currentTimeMillis()
        var status = intArrayOf(0)
        // The loop test compares before decrementing, so 2 allows at most two fetches: 2>0 and 1>0
        // pass, then 0>0 stops.
        var retryCount = 2
        var lyricData: LyricsDefine.LyricsData? = null
        // only ".lrc" urls are parsed, anything else is shown as plain text
        val bytest = adData.lyricUrl?.endsWith("lrc", ignoreCase = true) != true
        var timeout = false
        while (retryCount-- > 0 && !timeout && lyricData == null) {
            lyricData = fetchLyric(adData.lyricUrl, status, bytest)
            val costTime = System.currentTimeMillis() - startTime
            // The 15000 ms limit counts from the first attempt. Status 2 is written after the
            // fetch, so it overwrites fetchLyric's code even when that fetch returned data.
            if (costTime > 15000L) {
                timeout = true
                status[0] = 2
            }
            if (running) {
                return
            }
        }
        if (running) {
            return
        }
        var lyrics: Lyrics? = null
        // When parsing is skipped, the whole response body becomes a single line, and the same
        // object is sent as both the full and the filtered lyrics.
        if (bytest && lyricData != null) {
            val pLyrics: PlainTextLyrics = PlainTextLyrics()
            val lines: MutableList<String> = ArrayList()
            lines.add(lyricData.lyricsData)
            pLyrics.setLines(lines)
            lyrics = pLyrics
            if (running) {
                return
            }
            LyricsNotifier.notifyDownloadResult(currentMusic, LyricsDefine.DownloadStatus.SUCCESS, lyrics, lyrics, loaded)
            return

        } else if (lyricData != null) {
            val type = lyricData.type
            if (type != null) {
                // Verbatim types use the word-timed parser and other types use the line parser. A
                // null type or a null parse result falls through to the failure report below.
                lyrics = (if (type.isVerbatim()) VerbatimLyricsParser() else LyricsParserImpl()).parse(lyricData.lyricsData)
            }
            if (running) {
                return
            }
            if (lyrics != null) {
                val lyricsFilter = lyrics.createSubLyrics(getLyricPadding())
                LyricsNotifier.notifyDownloadResult(currentMusic, LyricsDefine.DownloadStatus.SUCCESS, lyrics, lyricsFilter, loaded)
                return
            }
        }
        // Codes 0, 1 and 2 all report FAILED. Code 0 also covers data that arrived but parsed to
        // null.
        if (status[0] == 0) {
            LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded)
        } else if (status[0] == 1 || status[0] == 2) {
            LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.FAILED, loaded)
        } else if (status[0] == 3) {
            LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.NONE, loaded)
        }
    }

    @SuppressLint("un_safe_cast_issue")
    override fun loadLyrics() {
        if (running) {
            return
        }
        val music = currentMusic
        if (music is AudioAdMusic) {
            // Unchecked cast: an AudioAdMusic whose entity is not a BelreTorEntity throws here.
            val adData = music.entity as BelreTorEntity
            // A missing or empty lyric url reports NONE, the same as music that is not an ad.
            if (adData.lyricUrl.isNullOrEmpty()) {
                LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.NONE, loaded)
                return
            }
            loadLyric(adData)
        } else {
            LyricsNotifier.notifyDownloadStatus(currentMusic, LyricsDefine.DownloadStatus.NONE, loaded)
        }
    }


    /**
     * Resets the status to 0, then reads the url as a GBK-decoded string with a 15000 ms timeout.
     * An empty url returns null and leaves 0, and an empty response returns null with 1. bytest
     * only picks the TXT or LRC type tag.
     */
    fun fetchLyric(url: String?, status: IntArray?, bytest: Boolean): LyricsDefine.LyricsData? {
        status?.set(0, 0)
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val session = HttpSessionWrapper()
        session.setTimeout(15000L)
        val txt = session.getConfigString(url, "GBK")
        if (TextUtils.isEmpty(txt)) {
            status?.set(0, 1)
            return null
        }
        val data = LyricsDefine.LyricsData()
        data.lyricsData = txt
        data.type = if (bytest) LyricsDefine.LyricsType.TXT else LyricsDefine.LyricsType.LRC
        return data
    }
}
