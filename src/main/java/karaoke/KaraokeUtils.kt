/*
 * Tracks a karaoke trial session and adjusts the vocal/accompaniment mix as songs change.
 * setKaraokeInfo stores the used and total trial points and the trial duration. When the
 * play-control observer gets onMusicRemoved, startTimer counts ticks for the current song. Once
 * the count passes the duration, it posts TrialEndTask so that a completion is signalled on
 * typeSlot3. checkNeedChangeVocal runs on the same event and uses savedVocal and savedAccVolume to
 * raise a zero weight the song cannot play alone, then restore it on a later song. The three
 * listeners are registered in init, which runs on first access of the object, so nothing is
 * observed before KaraokeUtils is touched.
 */
package karaoke

import app.bus.MessageId
import app.bus.MessageManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.PeriodicTimer
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import app.event.EmptyLoginListener
import app.event.EmptyVipInfoListener
import app.log.LogManager
import app.player5.ServiceHub
import app.base.task.AdvancedPlayListener
import app.base.task.MusicPlayHelper
import app.base.task.PlayStateListener
import app.userinfo.UserInfoHelper

object KaraokeUtils {
    val tag = "KaraokeUtils"
    /**
     * -1f means no weight is saved; checkNeedChangeVocal sets these when it overrides a zero
     * weight and puts -1f back once restored, as does resetLastVocal.
     */
    private var savedVocal = -1f
    private var savedAccVolume = -1f

    @JvmStatic
    var isEnabled: Boolean = false

    /**
     * Trial points stored by setKaraokeInfo; isTrialAvailable compares them and release zeroes
     * both.
     */
    private var curUseNum: Int = 0
    private var curAllNum: Int = 0
    fun getCurUseNum(): Int {
        return curUseNum
    }

    fun getCurAllNum(): Int {
        return curAllNum
    }

    /**
     * Trial length in timer ticks; onTimerTick ends the trial once tickCount exceeds it, and a
     * value of 0 or less makes startTimer return at once.
     */
    private var trialDuration: Int = 0
    /**
     * Created lazily by startTimer and reused afterwards; stopTimer only stops it and never clears
     * the reference.
     */
    private var timer: PeriodicTimer? = null
    private var tickCount: Int = 0

    val zeroValue = 0
    val lowVolume = 0.2f
    val fullVolume = 1f
    val defaultVolume = 1f


    /**
     * Any onShareProgress callback on typeSlot8, whatever its arguments, clears the trial state
     * through release.
     */
    private val loginObserver = object : EmptyLoginListener() {
        override fun onShareProgress(isSuccess: Boolean, url: String?, why: Int) {
            release("logout")
        }
    }

    // 播放控制
    private val playControlObserver = object : AdvancedPlayListener {


        override fun onBuffering() {

        }

        override fun onMusicStateChanged(music: Music?, priority: Boolean) {

        }

        override fun onComplete() {

        }

        override fun onStop() {

        }

        override fun onMusicPrepared(music: Music?) {
        }

        override fun setVolumeLevel(pitchLevel: Float) {
            LogManager.info(tag, "IPlayControlObserver_ChangeRubberBandPitch:$pitchLevel,$pitchLevel")
        }

        override fun onProgress(progress: Int) {

        }

        override fun onPause() {

        }

        override fun onSeekComplete() {

        }

        // Starts the trial timer and re-checks the vocal mix; startTimer reads the current music
        // from ServiceHub, while checkNeedChangeVocal uses the given music.
        override fun onMusicRemoved(music: Music?) {
            startTimer()
            checkNeedChangeVocal(music)
        }

        override fun onKaraokeSettingChanged(volumeLevel: Float, pitchLevel: Float, src: KaraokeSettingSrc) {
            LogManager.info(tag, "IPlayControlObserver_ChangeVocalAndAcc:$volumeLevel,$pitchLevel")
        }

        override fun onResume() {

        }

        // Stopping here and in onPlayError halts the trial count; the next startTimer resets
        // tickCount before it starts again.
        override fun onMusicIndexChanged(music: Music?, playMode: Int) {
            stopTimer("IPlayControlObserver_ReadyPlay")
        }

        override fun setPlayMode(playMode: Int) {

        }

        override fun onMusicAdded(music: Music?) {
            MusicPlayHelper.dispatchPlay(this, music)
        }

        override fun setSpeed(speed: Float) {

        }

        override fun onMusicChanged(music: Music?) {

        }

        override fun onNext() {

        }

        override fun onRefresh() {

        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onPositionChanged(position: Int, duration: Int) {

        }


        override fun onPrevious() {

        }

        override fun onDownloadResult(success: Boolean, src: String) {

        }

        override fun onPlayError(code: PlayDelegate.ErrorCode?) {
            stopTimer("IPlayControlObserver_PlayFailed")
        }


        override fun onSpectrumUpdate(pcm: DoubleArray?, fft: DoubleArray?) {

        }
    }

    private val karaokeObserver = object : EmptyVipInfoListener() {
        override fun onVipRefresh() {
        }
    }


    // 释放
    private fun release(src: String) {
        // Zeroing trialDuration also makes later startTimer calls return early until
        // setKaraokeInfo supplies a new duration.
        LogManager.info(tag, "release src: $src")
        curUseNum = 0
        curAllNum = 0
        trialDuration = 0
        stopTimer("release")
    }

    // 设置试听点数和试用时长
    @JvmStatic
    fun setKaraokeInfo(useNum: Int, allNum: Int, duration: Int) {
        LogManager.info(tag, "setKaraokeInfo useNum:$useNum,useNum:$allNum")
        // Values are stored as given, with no check of their range or of useNum against allNum.
        curUseNum = useNum
        curAllNum = allNum
        trialDuration = duration
    }

    // 初始化开始试听计时器
    private fun startTimer() {
        LogManager.info(tag, "startTimer")
        if (trialDuration <= 0) {
            LogManager.info(tag, "startTimer 试用时长为0")
            return
        }
        // Reset before the play-type check, so every call that passes the duration check counts
        // from zero.
        tickCount = 0
        ServiceHub.getInstance().getCurrentMusic()?.let {
            LogManager.info(tag, "startTimer musicPlayType" + it.getMusicPlayType())
            // Only a current song whose getMusicPlayType() is 3 is timed; other songs, or no
            // current song, leave the timer as it is.
            if (it.getMusicPlayType() == 3) {
                if (timer == null) {
                    timer = PeriodicTimer(object : PeriodicTimer.OnTimerListener {
                        override fun onTick(timer: PeriodicTimer?) {
                            onTimerTick(timer)
                        }
                    })
                }
                timer?.start(1000)
            }
        } ?: run {
            LogManager.error(tag, "startTimer music null")
        }
    }

    // 计数自增, 当前计数大于试用时长时停止计时并通知播放完成
    private fun onTimerTick(timer: PeriodicTimer?) {
        // Example: with trialDuration 30, ticks 1 to 30 pass, and tick 31 stops the timer and
        // posts the end-of-trial task.
        tickCount++
        if (tickCount > trialDuration) {
            stopTimer("timer : $tickCount")
            // 让IPlayControlObserver_PlayMusicComplete 生效
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, TrialEndTask())
        }
    }

    /**
     * Subscribed on typeSlot3 when the trial ends; its call() triggers onComplete, so the trial
     * cut-off goes down the normal completion path.
     */
    class TrialEndTask() : MessageManager.TypedSubscriber<PlayStateListener>() {
        override fun call() {
            ob!!.onComplete()
        }
    }

    // 停止试听计时器
    private fun stopTimer(src: String) {
        LogManager.info(tag, "stopTimer src: $src")
        // Only stops the timer; the instance, tickCount and trialDuration are kept for the next
        // startTimer.
        timer?.stop()
    }

    // 切歌时根据歌曲是否支持纯伴奏和纯人声进行音量调整
    fun checkNeedChangeVocal(music: Music?) {
        // Null music, or a song while ServiceHub reports no karaoke music, leaves the weights and
        // the saved values unchanged.
        music?.let {
            if (ServiceHub.getInstance().isKaraokeMusic()) {
                // Index 0 holds the vocal weight and index 1 the accompaniment weight, matching
                // the argument order of setVocalAccompMixWeight below.
                val pair = ServiceHub.getInstance().getVocalAccompWeights()
                val vocal = pair[0]
                val acc = pair[1]
                val supportOnlyVocal = it.supportsVocalOnly()
                val supportOnlyAcc = it.supportsAccompanimentOnly()
                LogManager.info(tag, "checkNeedChangeVocal playKaraoke vocal:$vocal,acc:$acc,supportOnlyVocal:$supportOnlyVocal,supportOnlyAcc:$supportOnlyAcc")
                // Example: weights (0, 1) on a song without pure-accompaniment support store 0 in
                // savedVocal and set (0.2, 1). A later song that supports it reaches the restore
                // branch below and gets (0, acc) back.
                if (vocal == 0f) {
                    if (!supportOnlyAcc) {
                        LogManager.info(tag, "checkNeedChangeVocal 不支持纯伴奏")
                        savedVocal = vocal
                        ServiceHub.getInstance().setVocalAccompMixWeight(0.2f, acc, KaraokeSettingSrc.ACC_NOW_SUPPORT)
                    }
                } else if (acc == 0f) {
                    if (!supportOnlyVocal) {
                        LogManager.info(tag, "checkNeedChangeVocal 不支持纯人声")
                        savedAccVolume = acc
                        ServiceHub.getInstance().setVocalAccompMixWeight(vocal, 0.2f, KaraokeSettingSrc.VOCAL_NOT_SUPPORT)
                    }
                }
                // This restore runs in the same call as the save. A value saved just now is kept,
                // because it was saved only when the song lacks that support. savedAccVolume is
                // looked at only when no vocal value is saved, so at most one restore happens per
                // call.
                if (savedVocal != -1f) {
                    if (it.supportsAccompanimentOnly()) {
                        LogManager.info(tag, "checkNeedChangeVocal 恢复纯伴奏")
                        ServiceHub.getInstance().setVocalAccompMixWeight(savedVocal, acc, KaraokeSettingSrc.RESTORE_VOCAL)
                        savedVocal = -1f
                    }
                } else {
                    if (savedAccVolume != -1f) {
                        if (it.supportsVocalOnly()) {
                            LogManager.info(tag, "checkNeedChangeVocal 恢复纯人声")
                            ServiceHub.getInstance().setVocalAccompMixWeight(vocal, savedAccVolume, KaraokeSettingSrc.RESTORE_ACC)
                            savedAccVolume = -1f
                        }
                    }
                }
            }
        }

    }

    /**
     * Drops any saved weight so the next song change cannot restore a value from an earlier mix.
     */
    fun resetLastVocal() {
        LogManager.info(tag, "resetLastVocal")
        savedVocal = -1f
        savedAccVolume = -1f
    }

    // 预拉取卡拉OK
    @JvmStatic
    fun canPrefetchKaraoke(music: Music?): Boolean {
        // Checks run in this order: karaoke open, then a successful
        // UserInfoHelper.refreshSession(), then non-null music with a BCMS resource; only the
        // first two failures are logged.
        if (!ServiceHub.getInstance().isKaraokeOpen()) {
            LogManager.error(tag, "canPrefetchKaraokeMusic false not open")
            return false
        }
        if (!UserInfoHelper.refreshSession()) {
            LogManager.error(tag, "canPrefetchKaraokeMusic false not superVip")
            return false
        }
        return music != null && hasKaraoke(music)
    }

    /**
     * A song can be sung along only when it has an accompaniment (BCMS) resource.
     */
    @JvmStatic
    fun hasKaraoke(music: Music): Boolean {
        return music.getResource(MusicQuality.BCMS) != null
    }

    // 播放卡拉OK时判断试听点数用完的情况
    @JvmStatic
    fun isTrialAvailable(): Boolean {
        // Exhaustion is reported only when at least one point is used and used equals total; for
        // example, 3 of 3 returns false, while 0 of 0 or 2 of 3 returns true.
        if (curUseNum > 0 && curUseNum == curAllNum) {
            LogManager.info(tag, "试听点数用完了 curUseNum：$curUseNum,curAllNum:$curAllNum")
            return false
        }
        return true
    }

    /**
     * Runs once on first access to KaraokeUtils. The typeSlot3 observer drives the timer and the
     * mix check, typeSlot8 triggers release, and the typeSlot12 listener takes no action.
     */
    init {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playControlObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot12, karaokeObserver)
    }
}
