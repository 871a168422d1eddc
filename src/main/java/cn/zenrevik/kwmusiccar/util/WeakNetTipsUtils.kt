/*
 * Counts buffering stalls during playback and, after three of them on a non-local track that is
 * not already at FLUENT quality, either lowers the track's quality and replays it or shows a
 * dialog offering to do so. The play listener on the typeSlot3 channel feeds stalls into
 * recordBlock and handlePlayBlock, while real starts and buffering ends reset state and close the
 * dialog. attach must run first, because the dialog can only be built from the weakly held
 * activity; detach unregisters and drops the dialog. The object's fields hold the shared state,
 * and preferences keep the auto-downgrade choice, the last show time and the date for which the
 * dialog is suppressed.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import app.bus.MessageId
import app.bus.MessageManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MusicUtils
import app.event.EmptyKaraokeListener
import java.lang.ref.WeakReference
import app.log.LogUtil
import app.player5.ServiceHub
import app.config2.PreferenceStore
import app.log2.LogReporter
import app.log2.StatsSender

object WeakNetTipsUtils {
    /**
     * Keeps playListener from being registered twice; attach may still be called again just to
     * swap the activity.
     */
    private var attached = false
    /**
     * Held weakly so a finished activity is not kept alive; once cleared, handlePlayBlock returns
     * without showing anything.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Stalls since the last real start, auto downgrade or dialog show; early returns in
     * handlePlayBlock leave it unchanged, so every later stall re-runs the checks.
     */
    private var blockCount = 0
    /**
     * Read by onDismiss: false there makes it save today's date and suppress the dialog for the
     * rest of the day, true lets it show again today.
     */
    private var showAgainToday = false

    /**
     * Built on the first show and reused afterwards; only detach sets it back to null.
     */
    private var dialog: DialogImpl? = null

    private val playListener = WeakNetPlayListener()
    private val timeoutTask = WeakNetTimeoutTask()

    private class WeakNetPlayListener : EmptyKaraokeListener() {
        // PlayControlImpl sends the real start as onMusicRemoved, a buffering wait as
        // onSeekComplete and its end as onPrevious (typeSlot3).
        override fun onMusicRemoved(curMusic: Music?) {
            super.onMusicRemoved(curMusic)
            // The quality name is looked up by indexing MusicQuality.values() with the track's
            // ordinal.
            LogUtil.logInfo("WeakNetTipsUtils", "realPlay:${curMusic?.name}, quality:${MusicQuality.values()[MusicUtils.getQualityOrdinal(curMusic)]}, limitClearBarrier:${curMusic?.limitClearBarrier}, dialog isShowing:${dialog?.isShowing()}")
            if (curMusic != null) {
                // Clears the downgrade mark that downgradeQualityPlay set, once the track actually
                // plays.
                curMusic.limitClearBarrier = false
            }
            blockCount = 0
            // Set before dismissing so that onDismiss does not store today's date.
            showAgainToday = true
            dialog?.dismissDialog()
        }

        override fun onSeekComplete() {
            super.onSeekComplete()
            recordBlock()
        }

        override fun onPrevious() {
            super.onPrevious()
            LogUtil.logInfo("WeakNetTipsUtils", "WaitForBufferingFinish, dialog isShowing:${dialog?.isShowing()}")
            // A buffering wait that ends closes the dialog without suppressing it for the day.
            showAgainToday = true
            dialog?.dismissDialog()
        }
    }

    private class WeakNetTimeoutTask : MessageManager.Subscriber() {

        /**
         * Fires when the delay scheduled in handlePlayBlock runs out. Setting the flag to false
         * before dismissing makes onDismiss save today's date, so an ignored dialog stays hidden
         * until the next day.
         */
        override fun call() {
            LogUtil.logInfo("WeakNetTipsUtils", "dismiss when timeout")
            showAgainToday = false
            dialog?.dismissDialog()
        }
    }

    @JvmStatic
    fun attach(activity: Activity) {
        if (!attached) {
            MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playListener)
            attached = true
        }
        // Replaced on every call, even if the listener was already registered.
        activityRef = WeakReference(activity)
    }

    @JvmStatic
    fun detach() {
        if (attached) {
            MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playListener)
            attached = false
        }
        LogUtil.logInfo("WeakNetTipsUtils", "detach, dialog isShowing:${dialog?.isShowing()}")
        // Set so that closing the dialog here does not store today's date.
        showAgainToday = true
        dialog?.dismissDialog()
        // The next show builds a new dialog from whatever activity attach supplies next.
        dialog = null
    }

    /**
     * Written by onDismiss from the dialog's checkbox and false until then; when true, stalls
     * downgrade without asking.
     */
    private fun isAutoDowngradeEnabled(): Boolean {
        return PreferenceStore.getBoolean(
            "",
            "key_weak_net_downgrade_play_quality_auto",
            false
        )
    }

    private fun downgradeQualityPlay() {
        LogUtil.logInfo("WeakNetTipsUtils", "downgradeQualityPlay start")
        // With no playlist it returns right away; an out-of-range index only logs the start and
        // end.
        val musicList = ServiceHub.getNetworkInfo().getCurPlayList() ?: return
        val currentIndex = ServiceHub.getNetworkInfo().getPlayPos()
        if (currentIndex >= 0 && currentIndex < musicList.size()) {
            val music = musicList.getMusic(currentIndex)
            LogUtil.logInfo("WeakNetTipsUtils", "downgradeQualityPlay:$music")
            if (music == null) {
                return
            }
            val quality = MusicUtils.getQualityOrdinal(music)
            music.setLimitQuality(
                    if (quality <= MusicQuality.HIGHQUALITY.ordinal) {
                        MusicQuality.FLUENT
                    } else {
                        MusicQuality.HIGHQUALITY
                    }
            )
            music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE)
            // Marks the track as downgraded until onMusicRemoved clears the mark on its next real
            // start.
            music.limitClearBarrier = true
            LogUtil.logInfo("WeakNetTipsUtils", "downgradeQualityPlay, cur:${MusicQuality.values()[quality]} to ${music.getLimitQuality()}, music:${music.name}, limitQualityMode:${music.getLimitQualityMode()}")
            ServiceHub.getAdMgr().setPlayCacheStrategy(3)
            // Replays the same list at the same index and playback position so that the new
            // quality limit takes effect.
            ServiceHub.getNetworkInfo().playList(ServiceHub.getNetworkInfo().getCurPlayList(), ServiceHub.getNetworkInfo().getPlayPos(), ServiceHub.getNetworkInfo().getCurrentPos())
        }
        LogUtil.logInfo("WeakNetTipsUtils", "downgradeQualityPlay end")
    }

    private fun handlePlayBlock() {
        LogUtil.logInfo("WeakNetTipsUtils", "handlePlayBlock, blockCount:$blockCount")
        // Nothing happens until the third stall, for example at counts 1 and 2 it only logs.
        if (blockCount >= 3 && ServiceHub.getNetworkInfo().getCurrentMusic() != null) {
            if (ServiceHub.getNetworkInfo().getCurrentMusic().isLocalFile()) {
                return
            }
            if (MusicUtils.getQualityOrdinal(ServiceHub.getNetworkInfo().getCurrentMusic()) == MusicQuality.FLUENT.ordinal) {
                LogUtil.logInfo("WeakNetTipsUtils", "already fluent quality")
                return
            }
            // With auto downgrade on, the count is reset and quality drops at once with no dialog.
            if (isAutoDowngradeEnabled()) {
                blockCount = 0
                downgradeQualityPlay()
                LogUtil.logInfo("WeakNetTipsUtils", "downgradeQualityPlay auto")
                return
            }
            // The default of 0 means the dialog was never shown, so the time check passes.
            val lastShowTime = PreferenceStore.getLong("", "key_weak_net_tips_show_dialog_time", 0L)
            if (System.currentTimeMillis() - lastShowTime < 10601000L) {
                LogUtil.logInfo("WeakNetTipsUtils", "do not show by time")
                return
            }
            // An equal date means the user closed the dialog today in a way that suppressed it.
            val lastShowDate = PreferenceStore.getString("", "key_weak_net_tips_show_date", "")
            val today = KwDate().toDateString()
            if (today != lastShowDate) {
                // If it is already showing, control falls through to the duplicate log below.
                if (dialog?.isShowing() != true) {
                    // Without a live activity it returns quietly, leaving blockCount unreset.
                    val activity = activityRef?.get() ?: return
                    if (dialog == null) {
                        dialog = DialogImpl(activity)
                        // The listener is attached only once, when the dialog is created, and
                        // reused for every later show.
                        dialog?.setListener(object : DialogImpl.Listener {
                            override fun onChoice(clickPositive: Boolean, checked: Boolean) {
                                // Records the choice for onDismiss: a positive click keeps the
                                // dialog allowed today, a cancel lets the date be saved.
                                showAgainToday = clickPositive
                                reportPopupEvent(
                                    "USER_CLICK",
                                    "音质降档提醒->${if (clickPositive) "立即切换" else "取消"}",
                                    "click_QualityPopWin_${if (clickPositive) "change" else "cancle"}",
                                    if (!clickPositive) "取消" else "立即切换",
                                    checked
                                )
                            }

                            override fun onDismiss(clickPositive: Boolean, checked: Boolean) {
                                LogUtil.logInfo("WeakNetTipsUtils", "onDialogDismiss, clickPositive:$clickPositive, checked:$checked, todayShowAgain:$showAgainToday")
                                // The checkbox state becomes the auto-downgrade preference, so
                                // ticking it makes later stalls skip the dialog.
                                PreferenceStore.putBoolean("", "key_weak_net_downgrade_play_quality_auto", checked, false)
                                if (!showAgainToday) {
                                    PreferenceStore.putString("", "key_weak_net_tips_show_date", today, false)
                                }
                                // Reset so that the next dismissal suppresses for the day unless
                                // some event sets it again.
                                showAgainToday = false
                                if (clickPositive) {
                                    downgradeQualityPlay()
                                }
                                // Cancels the pending timeout so that it cannot fire after the
                                // dialog is already closed.
                                MessageManager.getInstance().removeListener(timeoutTask)
                            }
                        })
                    }

                    // The reused dialog is reset before each show.
                    dialog?.resetState()
                    dialog?.show()
                    blockCount = 0
                    // Saving the time starts the window checked above, which blocks the next show.
                    PreferenceStore.putLong("", "key_weak_net_tips_show_dialog_time", System.currentTimeMillis(), false)
                    // Drops any earlier pending timeout before scheduling a new one.
                    MessageManager.getInstance().removeListener(timeoutTask)
                    // 弹窗 10 秒后自动关闭
                    MessageManager.getInstance().subscribeById(10000, timeoutTask)

                    reportPopupEvent("PAGE_IN", "音质降档提醒", "exp_QualityPopWin", null, null)
                    LogUtil.logInfo("WeakNetTipsUtils", "show dialog")
                    return
                }
            }
            LogUtil.logInfo("WeakNetTipsUtils", "do not show duplicate, lastShowDate:$lastShowDate, today:$today, isShowing:${dialog?.isShowing()}")
        }
    }

    private fun recordBlock() {
        blockCount += 1
        handlePlayBlock()
    }

    /**
     * Sends a one-off BaseLogBean whose allocateId appends pipe-separated fields to the base id;
     * elem_name is left out when null or empty, and ischoice is left out when null or else written
     * as 1 or 0. For example, the PAGE_IN call adds PSRC, EVENT_NAME and page_id only.
     */
    private fun reportPopupEvent(id: String, psrc: String, eventName: String, elemName: String? = null, isChoice: Boolean? = null) {
        val logBean = object : BaseLogBean() {

            override fun getId(): String {
                return id
            }

            override fun allocateId(): String {
                val sb = StringBuilder(super.allocateId())
                sb.append("|PSRC:$psrc")
                sb.append("|EVENT_NAME:$eventName")
                sb.append("|page_id:QualityPopWin")
                if (!elemName.isNullOrEmpty()) {
                    sb.append("|elem_name:$elemName")
                }
                if (isChoice != null) {
                    sb.append("|ischoice:" + if (isChoice) 1 else 0)
                }
                return sb.toString()
            }
        }
        // Common fields are filled in before the bean is sent.
        LogReporter.fillCommonFields(logBean)
        StatsSender.send(logBean)
    }

    /**
     * Returns false when no dialog has been built.
     */
    fun isDialogShowing() = dialog?.isShowing() ?: false
}
