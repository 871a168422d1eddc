package cn.zenrevik.base.util

import app.config2.PreferenceStore
import app.log.LogManager
import cn.zenrevik.base.http.ok.CommandWord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts the bytes the app downloads: today's total, today's play traffic (playing and
 * prefetching songs) and the total of the earlier days of this month. The counts are kept in the
 * settings, written every half megabyte and when the app exits.
 */
object TrafficStatisticsUtils {
    private const val TAG = "TrafficStatisticsUtils"
    private const val SECTION = "traffic_statistics"
    private const val SAVE_STEP = 512 * 1024L
    private const val MB = 1024f * 1024f

    private var day = ""
    private var todayBytes = 0L
    private var todayPlayBytes = 0L
    private var monthBytes = 0L
    private var unsavedBytes = 0L

    @Synchronized
    fun initData() {
        day = PreferenceStore.getString(SECTION, "day", "") ?: ""
        todayBytes = PreferenceStore.getLong(SECTION, "today", 0L)
        todayPlayBytes = PreferenceStore.getLong(SECTION, "today_play", 0L)
        monthBytes = PreferenceStore.getLong(SECTION, "month", 0L)
        rollOver()
    }

    @JvmStatic
    @Synchronized
    fun addTraffic(word: CommandWord?, len: Int) {
        rollOver()
        todayBytes += len
        if (isPlay(word)) {
            todayPlayBytes += len
        }
        unsavedBytes += len
        if (unsavedBytes >= SAVE_STEP) {
            save()
        }
    }

    private fun isPlay(word: CommandWord?): Boolean = when (word) {
        CommandWord.CDN_PLAY, CommandWord.CDN_PREFETCH, CommandWord.CDN_PLAY_TS,
        CommandWord.CDN_PREFETCH_TS, CommandWord.CDN_2496, CommandWord.CDN_51 -> true
        else -> false
    }

    /** Starts a new day when the date changed; a new month also clears the month total. */
    private fun rollOver() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (today == day) {
            return
        }
        monthBytes = if (day.length >= 7 && today.startsWith(day.substring(0, 7))) monthBytes + todayBytes else 0L
        todayBytes = 0L
        todayPlayBytes = 0L
        day = today
        save()
    }

    private fun save() {
        PreferenceStore.putString(SECTION, "day", day, false)
        PreferenceStore.putLong(SECTION, "today", todayBytes, false)
        PreferenceStore.putLong(SECTION, "today_play", todayPlayBytes, false)
        PreferenceStore.putLong(SECTION, "month", monthBytes, false)
        unsavedBytes = 0L
    }

    /** Why the counts are saved when the app exits. */
    fun getFromExit(): String = "exit"

    @Synchronized
    fun saveTraffic(from: String) {
        save()
        LogManager.info(TAG, "saveTraffic from $from today:$todayBytes play:$todayPlayBytes month:$monthBytes")
    }

    /** Today's traffic in MB. */
    @Synchronized
    fun getTodayUseTraffic(): Float = todayBytes / MB

    /** Today's play traffic in MB. */
    @Synchronized
    fun getPlayTraffic(): Float = todayPlayBytes / MB

    /** Traffic of the earlier days of this month in MB. */
    @Synchronized
    fun getMonthTraffic(): Float = monthBytes / MB
}
