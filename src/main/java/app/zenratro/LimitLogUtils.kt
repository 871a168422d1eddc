/*
 * Sends analytics events for limited-free entry points on the home tab, daily recommendation, play
 * card, minibar and playing screen. Clicks go through logEvent as custom events carrying a
 * limitedfree flag of "1" or "0". Exposures go through reportExposure as action logs carrying a
 * count, where 1 or 0 likewise comes from a MusicLimitChecker check.
 */
package app.zenratro

import app.log2.LogReporter
import app.player5.ServiceHub
import freeplay.MusicLimitChecker
import java.util.LinkedHashMap

object LimitLogUtils {
    private const val TAG = "LimitLogUtils"

    /**
     * LinkedHashMap keeps the keys in insertion order. The first two arguments to the reporter are
     * passed empty.
     */
    fun logEvent(pageId: String, eleName: String, eventName: String, limitedfree: String, freeWord: String) {
        val params = LinkedHashMap<String, String>()
        params["EVENT_NAME"] = eventName
        params["elem_name"] = eleName
        params["page_id"] = pageId
        params["limitedfree"] = limitedfree
        params["freeword"] = freeWord
        LogReporter.reportCustomEventWithParams("", "", params)
    }

    fun logHomeDailyRecomClick() {
        logEvent("HomeTab", "限免引导", "click_Home_DailyRecom", if (MusicLimitChecker.isDailyRecomFree()) "1" else "0", "")
    }

    fun logHomeLikeRecClick() {
        logEvent("HomeTab", "限免引导", "click_Home_LikeRec", if (MusicLimitChecker.isLikeRecFree()) "1" else "0", "")
    }

    fun logHomeLikeRecExposure(freeWord: String?) {
        reportExposure("DailyRecom", "exp_Home_LikeRec", "每日推荐", if (MusicLimitChecker.isLikeRecFree()) 1 else 0, freeWord)
    }

    fun logDailyRecomExposure(pageId: String) {
        reportExposure(pageId, "exp_Home_DailyRecom", "每日推荐", if (MusicLimitChecker.isDailyRecomFree()) 1 else 0, "")
    }

    fun logLikeRecExposure(pageId: String) {
        reportExposure(pageId, "exp_Home_LikeRec", "猜你喜欢", if (MusicLimitChecker.isLikeRecFree()) 1 else 0, "")
    }

    /**
     * Reported only when a current track exists and passes isZenraTro, always with count 1;
     * otherwise nothing is sent. logMinibarFreeExposure follows the same rule.
     */
    fun logPlayCardFreeExposure(freeWord: String?) {
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (music != null && MusicLimitChecker.isZenraTro(music)) {
            reportExposure("PlayCard", "exp_PlayCard_free", "限免引导", 1, freeWord)
        }
    }

    fun logMinibarFreeExposure(freeWord: String?) {
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (music != null && MusicLimitChecker.isZenraTro(music)) {
            reportExposure("Minibar", "exp_Minibar_free", "限免引导", 1, freeWord)
        }
    }

    /**
     * Takes its count from the like-recommendation free check, unlike the play card and minibar
     * exposures, which depend on the current track.
     */
    fun logMusicPlayingFreeExposure(freeWord: String?) {
        reportExposure("MusicPlaying", "exp_MusicPlaying_free", "限免引导", if (MusicLimitChecker.isLikeRecFree()) 1 else 0, freeWord)
    }

    /**
     * freeWord may be null and is passed on as is. The page id goes in the third position and the
     * element name in the fifth.
     */
    fun reportExposure(pageId: String, eventName: String, eleName: String, count: Int, freeWord: String?) {
        LogReporter.reportActionLogWithCount("", eventName, pageId, "", eleName, count, freeWord)
    }

    /**
     * Free-entry clicks always send "0" as limitedfree and put the shown text in freeword.
     */
    fun logDailyRecomFreeClick(freeWord: String) {
        logEvent("DailyRecom", "限免引导", "click_DailyRecom_free", "0", freeWord)
    }

    fun logPlayCardFreeClick(freeWord: String) {
        logEvent("PlayCard", "限免引导", "click_PlayCard_free", "0", freeWord)
    }

    fun logMinibarFreeClick(freeWord: String) {
        logEvent("Minibar", "限免引导", "click_Minibar_free", "0", freeWord)
    }

    fun logMusicPlayingFreeClick(freeWord: String) {
        logEvent("MusicPlaying", "限免引导", "click_MusicPlaying_free", "0", freeWord)
    }
}
