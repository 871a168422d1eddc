/*
 * Manages the karaoke sing-along trial. It holds the server config, decides when trial guides and
 * animations may be shown, and counts how often each was shown. init loads the persisted counters
 * and registers the login, VIP and karaoke listeners plus a date-change receiver; release undoes
 * both, so the two calls must be paired. Login, VIP refresh, a date change or an exhausted trial
 * quota each refetch the config through requestConfigInfo. onConfigResponse replaces
 * currentConfig, and checkNeedResetLocalData wipes the counters when the config's type, id or
 * status differs from the stored copy. Each played song goes through saveGuideShowNum, which
 * advances the play counters and charges at most one bubble counter, using the same canShow checks
 * the UI calls.
 */
package cn.zenrevik.mod.karaoke

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.bean.GenericResult
import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyKaraokeListener
import app.event.EmptyLoginListener
import app.event.EmptyVipInfoListener
import app.holder.SlotHolder
import app.ixravio.IxraVioV2
import app.karaoke.stats.MusicPlayingLogger
import app.log.LogManager
import app.base.task.SearchListener
import app.player5.ServiceHub
import app.playback3.ActivityTracker
import app.playback3.PaySwitchUtil
import app.playback3.PlayController
import app.playback3.PlayMusicUtils
import app.playback3.ToastUtil
import app.config2.PreferenceStore
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.util.DateIntervalChecker
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc
import karaoke.KaraokeUtils
import kotlin.random.Random

/**
 * Process-wide singleton. Every counter below lives both in memory and in the "appconfig"
 * preference group, and the two copies are written together. Any new counter needs the same
 * handling in init, clearLocalData and its canShow check.
 */
object KaraokeManger {

    val TAG = "KaraokeManger"
    /**
     * Config type value for a trial limited by time; isDayType and canShowTryEndAnimation compare
     * against it.
     */
    private val DAY_TYPE = "day"
    /**
     * Config type value for a trial limited by a number of uses; when this type is in force,
     * canShowTryEndGuide hands off to canShowTryEndGuideNumType.
     */
    private val NUM_TYPE = "num"
    /**
     * Read-only access to the count-type value for callers outside this object.
     */
    val numTypeKey: String
        get() = NUM_TYPE
    /**
     * Null until a config response has been parsed, and again after logout. Every canShow check
     * treats null as "nothing to show".
     */
    private var currentConfig: KaraokeConfigInfo? = null
    val config: KaraokeConfigInfo?
        get() = currentConfig

    /**
     * Used to test whether a given number of days has passed since a stored timestamp, for the
     * start animation interval and the daily reset in init.
     */
    private val dateUtil = DateIntervalChecker()

    // 试唱开始气泡展示次数
    private var tryStartBubbleShowNum = 0

    // 试唱结束气泡展示次数
    private var tryEndBubbleShowNum = 0

    // 试唱结束动画展示次数
    private var tryEndAnimationShowNum = 0

    // 试唱开始动画展示日期
    private var tryStartAnimationDay = 0L

    // 试唱开始动画展示日期展示次数
    private var tryStartAnimationDayNum = 0

    // 试唱中气泡展示次数
    private var tryingBubbleShowNum = 0

    // 上次试唱曲目的id
    private var lastTryMusicId = 0L

    //    试唱曲目的播放次数
    private var playBcmsNum = 0

    //    有卡拉OK的曲目的播放次数
    private var playHasBcmsNum = 0

    //    是否展示试唱开始水泡
    private var needShowTryStart = true

    /**
     * Values for guideState and for clickKaraokeGuide's guideState argument; guideState starts at
     * -1, which matches none of them.
     */
    val guideTryStart = 1
    val guideTryIng = 2
    val guideTryEnd = 3
    val guideVipTry = 4
    private var guideState = -1

    /**
     * guideState is only stored and returned here; this object never reads it itself.
     */
    fun getGuideState() = guideState
    fun setGuideState(state: Int) {
        guideState = state
    }

    /**
     * While true, the trial-start guide takes precedence: canShowTryingGuide returns false until
     * it is cleared. It is cleared when a trial song finishes playing and set again by
     * clearLocalData.
     */
    fun isNeedShowTryStart() = needShowTryStart
    fun setNeedShowTryStart(need: Boolean) {
        needShowTryStart = need
    }

    /**
     * Must run before any canShow check, because the counters start at zero in memory until this
     * loads them. Calling it twice would register the listeners and the receiver twice.
     */
    fun init() {

        needShowTryStart =
            PreferenceStore.getBoolean("appconfig", "key_karaoke_use_try", true)
        tryStartBubbleShowNum =
            PreferenceStore.getInt("appconfig", "key_karaoke_try_start_bubble_show_num", 0)
        tryEndBubbleShowNum =
            PreferenceStore.getInt("appconfig", "key_karaoke_try_end_bubble_show_num", 0)
        tryEndAnimationShowNum =
            PreferenceStore.getInt("appconfig", "key_karaoke_try_end_animation_show_num", 0)
        tryStartAnimationDay =
            PreferenceStore.getLong("appconfig", "key_karaoke_try_start_animation_show_day", 0L)

        // When the in-memory day count is positive and at least one day has passed since the
        // stored animation day, the persisted day count is zeroed before the next statement reads
        // it back.
        if (tryStartAnimationDayNum > 0 && dateUtil.isAtLeastDaysPassed(tryStartAnimationDay, 1)) {
            PreferenceStore.putInt("appconfig", "key_karaoke_try_start_animation_show_day_num", 0, false)
        }
        tryStartAnimationDayNum =
            PreferenceStore.getInt("appconfig", "key_karaoke_try_start_animation_show_day_num", 0)

        tryingBubbleShowNum =
            PreferenceStore.getInt("appconfig", "key_karaoke_trying_bubble_show_num", 0)

        LogManager.info(
            TAG,
            "[inti] needShowTryStartGuide:$needShowTryStart,tryStartBubbleShowNum:$tryStartBubbleShowNum" +
                    ",tryEndBubbleShowNum:$tryEndBubbleShowNum,tryEndAnimationShowNum:$tryEndAnimationShowNum" +
                    ",tryStartShowAnimationDay:$tryStartAnimationDay,tryStartShowAnimationDayNum:$tryStartAnimationDayNum" +
                    ",tryIngBubbleShowNum:$tryingBubbleShowNum"
        )

        // Each listener is removed with the same message id in release; the ids must stay paired.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, karaokeObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot12, vipObserver)

        // The receiver is kept in dateReceiver so release can unregister exactly this instance.
        dateReceiver = DateChangedReceiver()

        // Date, clock and timezone changes all reach the same handler, which acts only when the
        // calendar day moved forward.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        KwApp.getInstance().registerReceiver(dateReceiver, filter)
    }

    /**
     * Status 1 means the trial is running. Every guide except the end guides requires it.
     */
    fun isConfigActive() = currentConfig?.status == 1

    /**
     * Status -1 with the day type marks a time-limited trial that has ended, which is the state
     * the end animation and the day-type end guide need.
     */
    fun isDayType() = currentConfig != null && currentConfig?.status == -1 && currentConfig?.type == DAY_TYPE

    /**
     * True when a count-limited trial has ended. canShowTryEndGuideNumType accepts this instead of
     * an exhausted counter.
     */
    fun isNumTypeEnded() = currentConfig != null && currentConfig?.status == -1 && currentConfig?.type == NUM_TYPE

    /**
     * Unlike the two checks above, this one ignores status, so active and ended count-limited
     * configs both match.
     */
    fun isNumType() = currentConfig != null && currentConfig?.type == NUM_TYPE

    /**
     * Without SVIP, karaoke may be opened only while the server's karaoke try config is active.
     */
    fun hasKaraokeRight() = isConfigActive()

    /**
     * The id of the config that the local guide record belongs to (saved by saveLastState).
     */
    fun getCurrentConfigId(): String? = PreferenceStore.getString("appconfig", "key_karaoke_last_id", "")

    /**
     * Called when the song changes. It resets the trial timestamps used for stats and switches
     * karaoke off, but only when the current song is being sung as a trial (musicPlayType 3), so
     * paid karaoke stays on.
     */
    fun checkNeedCloseKaraoke() {
        // 重置试唱节点打点相关参数
        MusicPlayingLogger.resetTimestamps()
        // 关闭试唱卡拉ok
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (music != null) {
            val musicPlayType = music.musicPlayType
            LogManager.info(TAG, "checkNeedCloseKaraoke musicPlayType:$musicPlayType")
            if (isTryMusic(music)) {
                PlayController.getInstance().openKaraoke(false, "changeMusic")
            }
        }
    }

    /**
     * Handles a tap on one of the four guide kinds, then logs a click event for the three trial
     * kinds. Only the VIP trial kind sets no log name, so it never logs.
     */
    fun clickKaraokeGuide(guideState: Int, pageSource: Int) {

        LogManager.info(TAG, "clickKaraokeGuide type:$guideState")

        // Read again after the branches, because opening karaoke or a page can change the current
        // song before the click is logged.
        var currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
        var logName = ""
        var logTypeName = ""
        var url: String? = null

        // For the start guide, a trial-listening song with no local session opens the configured
        // start page instead of starting karaoke. When tryStartInfo is null, url stays null and is
        // still passed to the jump call.
        if (guideState == guideTryStart) {
            if (PlayMusicUtils.isTrialMusic(currentMusic) && !UserInfoHelper.hasLocalSession()) {
                // 试听曲目且未登录时，跳转配置的链接
                currentConfig?.tryStartInfo?.let {
                    url = it.skipUrl
                }
                JumpUtils.jumpToWebWithFrom(
                    url,
                    MainActivity.getMainActivity(),
                    "chorusBeforeTrial",
                    false,
                    pageSource,
                    currentMusic!!.rid
                )
            } else {
                // The karaoke switch comes first, and then playback restarts from the current
                // position, tagged as a trial-guide start so the start point is reported.
                PlayController.getInstance().openKaraoke(true, "tryStart")
                // 发送启播点
                ServiceHub.getNetworkInfo().resetPlay(
                    ServiceHub.getNetworkInfo().getCurrentPos(),
                    RestPlaySrc.TRY_GUID
                )
            }
            logName = MusicPlayingLogger.experienceGuideClickName
            logTypeName = MusicPlayingLogger.clickSingFeel
        } else if (guideState == guideTryIng) {
            // The trying and end branches differ only in which config section supplies skipUrl,
            // the source string and the log names.
            currentConfig?.tryingInfo?.let {
                url = it.skipUrl
            }
            JumpUtils.jumpToWebWithFrom(
                url,
                MainActivity.getMainActivity(),
                "chorusInTrial",
                false,
                pageSource,
                currentMusic!!.rid
            )
            logName = MusicPlayingLogger.trialGuideClickName
            logTypeName = MusicPlayingLogger.clickSingTrial
        } else if (guideState == guideTryEnd) {
            currentConfig?.tryEndInfo?.let {
                url = it.skipUrl
            }
            JumpUtils.jumpToWebWithFrom(
                url,
                MainActivity.getMainActivity(),
                "chorusAfterTrial",
                false,
                pageSource,
                currentMusic!!.rid
            )
            logName = MusicPlayingLogger.trialEndGuideClickName
            logTypeName = MusicPlayingLogger.clickSingTrialEnd
        } else if (guideState == guideVipTry) {
            // VIP 试听引导
            val activity = MainActivity.getMainActivity()
            // With no main activity the VIP branch does nothing at all.
            if (activity != null) {
                val tryChildInfo = PaySwitchUtil.getInstance().tryChildInfo
                // A real-quality trial goes straight to the SVIP page and returns early, skipping
                // the click log below; any other case shows the VIP prompt.
                if (tryChildInfo != null && "TYR_REALLY_QUALITY" == tryChildInfo.tryType) {
                    JumpUtils.jumpToWebForSVipDefault(activity, "tonequality_ZP_use", false)
                    return
                }
                activity.showVipPrompt("vipcontent_vipsong_try", false)
            }
        }

        currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
        // logName stays empty for the VIP branch and for unknown states, so those taps produce no
        // event.
        val haveLog = logName.isNotEmpty()
        if (currentMusic != null && haveLog) {
            MusicPlayingLogger.logSimpleEvent(
                logName,
                logTypeName,
                currentMusic.artistId,
                currentMusic.rid,
                pageSource
            )
        }
    }

    /**
     * Play type 3 marks a song being sung as a trial.
     */
    fun isTryMusic(music: Music?): Boolean {
        return music != null && music.musicPlayType == 3
    }

    /**
     * Types 2 and 3 both count as karaoke playback; isTryMusic accepts only 3.
     */
    fun isKaraokeMusic(music: Music?): Boolean {
        return music != null && (music.musicPlayType == 2 || music.musicPlayType == 3)
    }

    /**
     * Reacts to login changes by refetching config after a login and by wiping karaoke state in
     * the other callback.
     */
    private val loginObserver = object : EmptyLoginListener() {

        override fun onShareDetail(isSuccess: Boolean, errorCode: String?, message: String?) {
            // A status of none means no user, and requestConfigInfo would refuse anyway, so the
            // refetch is skipped.
            val returnedNumb = UserInfoHelper.getUserInfo().getLoginStatus()
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin: $returnedNumb")
            if (returnedNumb == UserInfo.LOGIN_STATUS_NONE) {
                return
            }
            requestConfigInfo("onLogin")
        }

        override fun onShareProgress(norMsg: Boolean, tips: String?, code: Int) {
            // Karaoke is switched off with source "logout". Playback is restarted at the same
            // position only while playing, which reports a stop point; a paused player is left
            // alone.
            if (ServiceHub.getNetworkInfo().isKaraokeOpen()) {
                // 登录状态改变关闭卡拉OK状态
                PlayController.getInstance().openKaraoke(false, "logout")
                // 发送停止点
                if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING) {
                    ServiceHub.getNetworkInfo().resetPlay(
                        ServiceHub.getNetworkInfo().getCurrentPos(),
                        RestPlaySrc.LOGOUT
                    )
                }
            }
            // The config is dropped before the local data is cleared, so the guide refresh that
            // clearLocalData posts sees no active config. The "logout" source also wipes the
            // stored type and id.
            setConfig(null)
            clearLocalData("logout")
        }

    }

    /**
     * Only a VIP refresh triggers a refetch, with source "vipChange", which requestConfigInfo
     * turns into request flag 1.
     */
    private val vipObserver = object : EmptyVipInfoListener() {

        override fun onVipLoaded() {
        }

        override fun onVipRefresh() {
            requestConfigInfo("vipChange")
        }

        override fun onVipListLoaded(vipList: List<VipUserInfo>?) {
        }
    }

    /**
     * Passes karaoke settings through to KwCarPlay and handles the end of a song or a trial.
     */
    private val karaokeObserver = object : EmptyKaraokeListener() {

        override fun onKaraokeSettingChanged(
            vocalWeight: Float,
            accWeight: Float,
            src: KaraokeSettingSrc
        ) {
            // Vocal and accompaniment weights are passed on unchanged.
            LogManager.info(TAG, "sendBanChangVocalChange vocalWeight:$vocalWeight,accWeight:$accWeight,src:$src")
            KwCarPlay.sendBanChangVocalChange(vocalWeight, accWeight)
        }

        override fun onDownloadResult(open: Boolean, src: String) {
            LogManager.info(TAG, "sendBanChangStatus open:$open")
            KwCarPlay.sendBanChangStatus(open)
            // The "accompaniment closed" toast appears only when the result came from a quality
            // change; every other source updates the status silently.
            if (src == "qualityChange") {
                ToastUtil.postDefaultShow("伴唱已关闭")
            }
        }

        // 音调调节
        override fun setVolumeLevel(semitones: Float) {
            LogManager.info(TAG, "sendBanChangRebutChange semitones:$semitones")
            // Semitones are truncated toward zero when converted, so 2.7 is sent as 2 and -1.5 as
            // -1.
            KwCarPlay.sendBanChangRebutChange(semitones.toInt())
        }

        // 变速调节
        override fun setSpeed(speed: Float) {
            LogManager.info(TAG, "sendBanChangSpeedChange speed:$speed")
            KwCarPlay.sendBanChangSpeedChange(speed)
        }

        // Counting comes first, while needShowTryStart still holds its old value, so the start
        // guide can still be charged for this song. The flag is then cleared, and the quota check
        // runs last.
        override fun onMusicRemoved(music: Music?) {

            // 存储卡拉ok水泡次数
            saveGuideShowNum(music)

            if (music != null) {
                val musicPlayType = music.musicPlayType
                LogManager.info(
                    TAG,
                    "IPlayControlObserver_RealPlay name:${music.name},musicPlayType:$musicPlayType"
                )

                // After the first trial song finishes, the start guide is retired for good (the
                // flag is persisted) until clearLocalData sets it again.
                if (isTryMusic(music) && needShowTryStart) {
                    needShowTryStart = false
                    PreferenceStore.putBoolean("appconfig", "key_karaoke_use_try", false, false)
                }

            }

            // For count-limited trials, this refetches config once the quota is used up.
            requestConfigIfNeeded()
        }

        // 试唱已结束
        override fun onComplete() {
            // The host is told first that the trial ended, and then karaoke is switched off.
            KwCarPlay.sendBanChangTryPlayEnd()
            // 试唱结束，关闭卡拉OK
            PlayController.getInstance().openKaraoke(false, "endTry")

            LogManager.info(TAG, "sendBanChangTryPlayEnd status:${ServiceHub.getNetworkInfo().getStatus()}")
            // Only a playing player is restarted at the same position to report the trial-end stop
            // point; the paused branch does nothing.
            if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING) {
                // 发送停止点
                ServiceHub.getNetworkInfo().resetPlay(
                    ServiceHub.getNetworkInfo().getCurrentPos(),
                    RestPlaySrc.TRY_END
                )
            } else if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PAUSE) {
                // 播放状态关闭
            }
        }
    }

    /**
     * Runs after every song. A refetch happens only for a count-type config that is still active
     * while KaraokeUtils reports no trial left, so the server can move the status to ended.
     */
    private fun requestConfigIfNeeded() {
        // 次数类型,试唱额度不可用时重新请求配置
        val config = currentConfig
        if (config != null && config.type == NUM_TYPE) {
            if (isConfigActive() && !KaraokeUtils.isTrialAvailable()) {
                requestConfigInfo("useAllPoint")
            }
        }
    }

    /**
     * Logged-out users never fetch, so currentConfig keeps whatever was set last, which is null
     * after logout. The src value matters only for logging and for the flag below.
     */
    private fun requestConfigInfo(src: String) {
        LogManager.info(TAG, "[requestConfigInfo] src:$src")
        if (!UserInfoHelper.isLoggedIn()) {
            LogManager.info(TAG, "[requestConfigInfo]  return by notLogin")
            return
        }

        // Only a VIP refresh sends 1; login, date-change and quota refetches send 0.
        val secret = if (src == "vipChange") 1 else 0
        // The response arrives through onConfigResponse.
        IxraVioV2.fetchTextByPage(secret, ::onConfigResponse)
    }

    /**
     * On failure the previous config stays in place and nothing is reset.
     */
    private fun onConfigResponse(result: GenericResult<String>) {
        if (result.isOk) {
            val data = result.data as String
            LogManager.info(TAG, "[requestConfigInfo]  it.data:$data")
            // The parsed config replaces the old one before the comparison, because
            // checkNeedResetLocalData reads currentConfig.
            currentConfig = KaraokeConfigInfo.parse(data)
            // 配置变化时重置本地记录
            checkNeedResetLocalData()
            LogManager.info(TAG, "[requestConfigInfo] 请求伴唱配置信息成功：$currentConfig")
        } else {
            LogManager.error(TAG, "[requestConfigInfo] 请求伴唱配置信息失败" + result.code + "," + result.message)
        }
    }

    /**
     * Posts to the karaoke-config slot, and each subscriber's SearchListener gets onSearchResult
     * with src, which tells the guide UI to re-evaluate.
     */
    private fun notifyConfigChange(src: String) {
        LogManager.info(TAG, "[notifyConfigChange] src:$src")
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotKaraokeConfig, object :
            MessageManager.TypedSubscriber<SearchListener>() {
            override fun call() {
                ob?.onSearchResult(src)
            }
        })
    }

    /**
     * Compares the new config with the type, id and status saved by saveLastState. The first
     * difference found saves the new values, clears the counters, notifies, and counts the current
     * song again.
     */
    private fun checkNeedResetLocalData() {
        val lastConfigInfoType = PreferenceStore.getString(
            "appconfig",
            "key_karaoke_last_type", ""
        )
        val lastConfigInfoId = PreferenceStore.getString(
            "appconfig",
            "key_karaoke_last_id", ""
        )
        val lastStatus =
            PreferenceStore.getInt(
                "appconfig",
                "key_karaoke_last_status",
                0
            )

        LogManager.info(
            TAG,
            "[checkNeedRestLocalData] lastType:$lastConfigInfoType,lastId:$lastConfigInfoId"
        )
        // With no config there is nothing to compare, so the stored state is left untouched.
        currentConfig?.let {
            // 类型、id或状态变化,清空数据
            if (it.type != lastConfigInfoType) {
                LogManager.info(TAG, "[checkNeedRestLocalData] by type change")
                saveLastState(it.type, it.uniqueId, it.status)
                clearLocalData("typeChange")
                notifyConfigChange("loadConfig")
                saveGuideShowNum(ServiceHub.getNetworkInfo().getCurrentMusic())
            } else {
                // After logout the stored id is cleared, so the next config with the same type
                // still reaches this branch and resets again.
                if (it.uniqueId != lastConfigInfoId) {
                    LogManager.info(TAG, "[checkNeedRestLocalData] by id change")
                    saveLastState(it.type, it.uniqueId, it.status)
                    clearLocalData("idChange")
                    notifyConfigChange("loadConfig")
                    saveGuideShowNum(ServiceHub.getNetworkInfo().getCurrentMusic())
                } else {
                    // A status change, such as active 1 to ended -1, also resets the counters, so
                    // the end guides start from zero.
                    if (it.status != lastStatus) {
                        LogManager.info(TAG, "[checkNeedRestLocalData] by status change")
                        saveLastState(it.type, it.uniqueId, it.status)
                        clearLocalData("statusChange")
                        notifyConfigChange("loadConfig")
                        saveGuideShowNum(ServiceHub.getNetworkInfo().getCurrentMusic())
                    }
                }
            }
        }

    }

    /**
     * Puts every guide counter and the start flag back to their starting values in memory and in
     * preferences, then posts a refresh to the guide UI. playHasBcmsNum is left as it was, so the
     * frequency checks keep their position in the play sequence.
     */
    private fun clearLocalData(src: String) {
        LogManager.info(TAG, "[clearLocalDate] src:$src")
        needShowTryStart = true
        PreferenceStore.putBoolean("appconfig", "key_karaoke_use_try", true, false)

        tryStartBubbleShowNum = 0
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_try_start_bubble_show_num",
            0,
            false
        )

        tryEndBubbleShowNum = 0
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_try_end_bubble_show_num",
            0,
            false
        )

        tryEndAnimationShowNum = 0
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_try_end_animation_show_num",
            0,
            false
        )

        tryingBubbleShowNum = 0
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_trying_bubble_show_num",
            0,
            false
        )

        // 退出登录清除标记
        if (src == "logout") {
            // Only logout clears the stored type and id; the stored status stays. Other sources
            // keep them, because checkNeedResetLocalData has just written the new ones.
            PreferenceStore.putString(
                "appconfig",
                "key_karaoke_last_type", "", false
            )
            PreferenceStore.putString(
                "appconfig",
                "key_karaoke_last_id", "", false
            )
        }

        // Day zero makes canShowTryStartAnimation treat the next eligible call as the first
        // showing.
        tryStartAnimationDay = 0L
        tryStartAnimationDayNum = 0

        PreferenceStore.putLong(
            "appconfig",
            "key_karaoke_try_start_animation_show_day",
            0L,
            false
        )
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_try_start_animation_show_day_num",
            0,
            false
        )

        // These two are memory-only, so a restart also resets them.
        lastTryMusicId = 0

        playBcmsNum = 0
        // 刷新引导状态展示
        notifyConfigChange("clearLocalDate")
    }

    /**
     * Stores the config identity that checkNeedResetLocalData compares against next time;
     * getCurrentConfigId reads the id back.
     */
    private fun saveLastState(type: String?, id: String?, status: Int) {
        PreferenceStore.putString(
            "appconfig",
            "key_karaoke_last_type", type, false
        )
        PreferenceStore.putInt(
            "appconfig",
            "key_karaoke_last_status", status, false
        )
        PreferenceStore.putString(
            "appconfig",
            "key_karaoke_last_id", id, false
        )

    }

    private fun isInForeground(): Boolean {
        return ActivityTracker.getInstance().isForeground()
    }

    /**
     * Pure check with no side effects: saveGuideShowNum charges the bubble counter when this
     * returns true. Checks run in order: active config, foreground, start-section limits, then the
     * song itself.
     */
    fun canShowTryStartGuide(music: Music?): Boolean {

        if (!isConfigActive()) {
            LogManager.info(TAG, "[canShowTryStartGuide] false not suppport")
            return false
        }

        if (!isInForeground()) {
            LogManager.info(TAG, "[canShowTryStartGuide] false not forGround")
            return false
        }

        currentConfig?.let {
            val tryStartInfo = it.tryStartInfo
            if (tryStartInfo != null) {
                // The frequency test is (playHasBcmsNum - 1) % bubbleFrequency == 0. With
                // frequency 3 it passes on the 1st, 4th and 7th karaoke-capable song; with
                // frequency 1 it passes on every song. A frequency of 0 or less always blocks.
                val bubbleFrequency = tryStartInfo.bubbleFrequency
                // 展示上限
                val bubbleMaxShowNum = tryStartInfo.bubbleMaxShowNum

                // The counter must exceed the maximum to block. With a maximum of 2, counts 0, 1
                // and 2 still pass.
                if (tryStartBubbleShowNum > bubbleMaxShowNum) {
                    LogManager.info(TAG, "[canShowTryStartGuide] false max")
                    return false
                }
                // frequency为0
                if (bubbleFrequency <= 0) {
                    LogManager.info(TAG, "[canShowTryStartGuide] false frequency 0")
                    return false
                }
                // 播放频率展示
                if ((playHasBcmsNum - 1) % bubbleFrequency != 0) {
                    LogManager.info(TAG, "[canShowTryStartGuide] false frequency not allow")
                    return false
                }
                LogManager.info(
                    TAG,
                    "[canShowTryStartGuide] false frequency max:$bubbleMaxShowNum" +
                            ",frequency:$bubbleFrequency,tryStartBubbleShowNum:$tryStartBubbleShowNum" +
                            ",playHasBcmsNum:$playHasBcmsNum"
                )
            }
        }

        // A missing tryStartInfo skips all limits above, and the decision rests on the flag and
        // the song. Only normal music (contentType 0) that has bcms returns true.
        if (needShowTryStart) {
            // 非卡拉ok不展示,非可唱或不自显示歌曲不展示
            music?.let {
                if (it.contentType != 0) {
                    LogManager.info(TAG, "[canShowTryStartGuide] false not  music ")
                    return false
                }

                if (it.hasBcms()) {
                    LogManager.info(TAG, "[canShowTryStartGuide] true")
                    return true
                } else {
                    LogManager.info(TAG, "[canShowTryStartGuide] false music no bcms")
                }
            }
            if (music == null) {
                LogManager.info(TAG, "[canShowTryStartGuide] false  music null")
            }
        }
        return false
    }

    /**
     * True only while a trial song plays with karaoke open. saveGuideShowNum uses it to charge no
     * bubble in that case.
     */
    fun canShowTryingGuideWhenPlay(music: Music?): Boolean {
        if (music != null) {
            val playType = music.musicPlayType
            // The play type is read only for the log line.
            val canShow = isTryMusic(music) && ServiceHub.getNetworkInfo().isKaraokeOpen()
            LogManager.info(TAG, "[canShowTryingGuideWhenPlay] canShow:$canShow,musicPlayType:$playType")
            return canShow
        }
        return false
    }

    /**
     * For the guide shown during a trial. It requires karaoke closed, the app in front, an active
     * config, the start guide already retired, and a valid song.
     */
    fun canShowTryingGuide(music: Music?): Boolean {
        //卡拉OK已开启，不展示
        if (ServiceHub.getNetworkInfo().isKaraokeOpen()) {
            LogManager.info(TAG, "[canShowTryingGuide] false trying")
            return false
        }

        if (!isInForeground()) {
            LogManager.info(TAG, "[canShowTryingGuide] false not forGround")
            return false
        }

        if (!isConfigActive()) {
            LogManager.info(TAG, "[canShowTryingGuide] false not support")
            return false
        }

        // The start guide and this guide never both pass for one song, because this one waits
        // until needShowTryStart is false.
        if (needShowTryStart) {
            LogManager.info(TAG, "[canShowTryingGuide] false need show tryStart")
            return false
        }

        music?.let {
            if (it.contentType != 0) {
                LogManager.info(TAG, "[canShowTryingGuide] false not music")
                return false
            }
            if (!it.hasBcms()) {
                LogManager.info(TAG, "[canShowTryingGuide] false no bcms")
                return false
            }
        }
        if (music == null) {
            LogManager.info(TAG, "[canShowTryingGuide] false music null")
            return false
        }

        // Unlike the start guide, a missing tryingInfo here means false. The max and frequency
        // rules follow the same pattern as in canShowTryStartGuide.
        currentConfig?.let {
            val tryingInfo = it.tryingInfo
            if (tryingInfo != null) {
                val maxBubbleShowNum = tryingInfo.bubbleMaxShowNum
                val bubbleFrequency = tryingInfo.bubbleFrequency

                if (tryingBubbleShowNum > maxBubbleShowNum) {
                    LogManager.info(TAG, "[canShowTryingGuide]  false max")
                    return false
                }

                // frequency为0
                if (bubbleFrequency <= 0) {
                    LogManager.info(TAG, "[canShowTryingGuide]  false  frequency 0")
                    return false
                }

                if ((playHasBcmsNum - 1) % bubbleFrequency != 0) {
                    LogManager.info(TAG, "[canShowTryingGuide]  false  frequency not allow")
                    return false
                }
                LogManager.info(
                    TAG,
                    "[canShowTryingGuide]  true max:$maxBubbleShowNum" +
                            ",frequency:$bubbleFrequency,tryIngBubbleShowNum:$tryingBubbleShowNum" +
                            ",playHasBcmsNum:$playHasBcmsNum,"
                )
                return true
            }
        }
        return false
    }

    /**
     * Not a pure check. When it returns true it records the current time and adds one to the day
     * count, so every caller consumes one showing.
     */
    fun canShowTryStartAnimation(): Boolean {

        if (!isInForeground()) {
            LogManager.info(TAG, "[canShowTryStartAnimation] false not forGround")
            return false
        }

        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        // 非卡拉ok不展示,非可唱或不自显示歌曲不展示
        if (!checkMusicValid(music)) {
            LogManager.error(TAG, "[canShowTryStartAnimation] false music not allow")
            return false
        }

        if (!isConfigActive()) {
            LogManager.error(TAG, "[canShowTryStartAnimation] false  not support")
            return false
        }

        // Only a playing or paused player qualifies; any other state, such as starting up, returns
        // false.
        if (ServiceHub.getNetworkInfo()
                .getStatus() != PlayProxy.Status.PLAYING && ServiceHub.getNetworkInfo()
                .getStatus() != PlayProxy.Status.PAUSE
        ) {
            LogManager.error(TAG, "[canShowTryStartAnimation] 启播状态")
            return false
        }

        currentConfig?.let {
            val animationStartInfo = it.tryStartInfo
            if (animationStartInfo != null) {
                val startInfoDayNum = animationStartInfo.animationDayNum
                val startInfoShowNum = animationStartInfo.animationShowNum

                // Allowed while the count is below animationShowNum. With a limit of 2, counts 0
                // and 1 pass and 2 blocks; a limit of 0 always blocks.
                if (tryStartAnimationDayNum > startInfoShowNum - 1) {
                    LogManager.info(TAG, "[canShowTryStartAnimation] false max num")
                    return false
                }

                // 按间隔天数展示
                if (startInfoDayNum != 0) {
                    // With an interval of 0 days the animation is never shown. Otherwise it shows
                    // the first time (no stored day) and then once at least animationDayNum days
                    // have passed since the last showing.
                    if (tryStartAnimationDay <= 0 || dateUtil.isAtLeastDaysPassed(
                            tryStartAnimationDay,
                            startInfoDayNum
                        )
                    ) {
                        tryStartAnimationDay = System.currentTimeMillis()
                        tryStartAnimationDayNum++
                        PreferenceStore.putLong(
                            "appconfig",
                            "key_karaoke_try_start_animation_show_day",
                            tryStartAnimationDay,
                            false
                        )
                        PreferenceStore.putInt(
                            "appconfig",
                            "key_karaoke_try_start_animation_show_day_num",
                            tryStartAnimationDayNum,
                            false
                        )
                        LogManager.info(
                            TAG,
                            "[canShowTryStartAnimation] true show day :$tryStartAnimationDay,dayNum:$startInfoDayNum"
                        )
                        return true
                    }
                }
                LogManager.info(
                    TAG,
                    "[canShowTryStartAnimation] false  not day :$tryStartAnimationDay,dayNum:$startInfoDayNum"
                )
            }
        }
        return false
    }

    /**
     * Also consumes a showing when true. It needs a valid song, an ended time-limited trial, fewer
     * showings than animationShowNum, and a song different from the last one that showed it.
     */
    fun canShowTryEndAnimation(): Boolean {
        if (!isInForeground()) {
            LogManager.info(TAG, "[canShowTryEndAnimation] false not forGround")
            return false
        }
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        // 非卡拉ok不展示,非可唱或不自显示歌曲不展示
        if (!checkMusicValid(music)) {
            LogManager.error(TAG, "[canShowTryEndAnimation] false  music not allow")
            return false
        }

        // Only an ended time-limited trial counts; active configs and count-type configs return
        // false here.
        if (!isDayType()) {
            LogManager.error(TAG, "[canShowTryEndAnimation] false  not next day")
            return false
        }

        currentConfig?.let {
            val animationEndInfo = it.tryEndInfo
            if (animationEndInfo != null) {
                if (tryEndAnimationShowNum > animationEndInfo.animationShowNum - 1) {
                    LogManager.error(TAG, "[canShowTryEndAnimation] false  max")
                    return false
                }

                // Repeating the same song does not replay the animation. The id is memory-only, so
                // after a restart the same song can show it again.
                if (lastTryMusicId == music?.rid) {
                    LogManager.error(TAG, "[canShowTryEndAnimation] false  same music")
                    return false
                }
                lastTryMusicId = music?.rid ?: 0L
                tryEndAnimationShowNum++
                PreferenceStore.putInt(
                    "appconfig",
                    "key_karaoke_try_end_animation_show_num",
                    tryEndAnimationShowNum,
                    false
                )
                LogManager.error(
                    TAG,
                    "[canShowTryEndAnimation] true tryEndAnimationShowNum:" +
                            "$tryEndAnimationShowNum，max${animationEndInfo.animationShowNum}"
                )
                return true
            }
        }
        return false
    }

    /**
     * For the guide shown after a trial. A valid song and the app in front are required;
     * count-type configs then use their own rules, and other configs must be ended day types.
     */
    fun canShowTryEndGuide(music: Music?): Boolean {

        if (!isInForeground()) {
            LogManager.info(TAG, "[canShowTryEndGuide] false not forGround")
            return false
        }

        music?.let {
            if (music.contentType != 0) {
                LogManager.info(TAG, "[canShowTryEndGuide] false not music")
                return false
            }
            if (!music.hasBcms()) {
                LogManager.info(TAG, "[canShowTryEndGuide] false music no bcms")
                return false
            }
        }
        if (music == null) {
            LogManager.info(TAG, "[canShowTryEndGuide] false music null")
            return false
        }

        currentConfig?.let {

            val tryEndInfo = it.tryEndInfo
            // Count-type configs are handed off before the day-type test, whether active or ended.
            if (isNumType()) {
                return canShowTryEndGuideNumType(music)
            }

            if (!isDayType()) {
                LogManager.info(TAG, "[canShowTryEndGuide]  not nextDay")
                return false
            }

            // A missing tryEndInfo yields false. Otherwise the same max and frequency rules as the
            // start guide apply to tryEndBubbleShowNum.
            if (tryEndInfo != null) {
                val bubbleFrequency = tryEndInfo.bubbleFrequency
                // 展示上限
                val bubbleMaxShowNum = tryEndInfo.bubbleMaxShowNum

                if (tryEndBubbleShowNum > bubbleMaxShowNum) {
                    LogManager.info(TAG, "[canShowTryEndGuide] false max")
                    return false
                }

                // frequency为0,
                if (bubbleFrequency <= 0) {
                    LogManager.info(TAG, "[canShowTryEndGuide] false frequency 0")
                    return false
                }

                // 播放频率展示
                if ((playHasBcmsNum - 1) % bubbleFrequency != 0) {
                    LogManager.info(TAG, "[canShowTryEndGuide] false frequency not allow")
                    return false
                }
                LogManager.info(
                    TAG,
                    "[canShowTryEndGuide] true max:$bubbleMaxShowNum" +
                            ", frequency:$bubbleFrequency, tryEndBubbleShowNum:$tryEndBubbleShowNum" +
                            ", playHasBcmsNum:$playHasBcmsNum"
                )
                return true
            }
        }
        return false
    }

    /**
     * Shows the end guide once a count-limited trial is used up or ended, unless a trial song is
     * currently being sung.
     */
    private fun canShowTryEndGuideNumType(music: Music): Boolean {

        // 剩余试唱次数
        val totalNum = KaraokeUtils.getCurAllNum()
        val usedNum = KaraokeUtils.getCurUseNum()

        // Remaining uses. For example, total 3 and used 3 give 0, which counts as used up. Total 0
        // and used 0 also give 0, but that case does not count, because both totals must be
        // positive; it qualifies only through isNumTypeEnded.
        val num = totalNum - usedNum

        // These two values are used only to keep the guide hidden while a trial song is playing
        // with karaoke open.
        val useTryKaraoke = isTryMusic(music)
        val isOpenKaraoke = ServiceHub.getNetworkInfo().isKaraokeOpen()
        LogManager.info(
            TAG,
            "[canShowTryEndGuideNumType] num:$num, useTryKaraoke:$useTryKaraoke,isOpenKaraoke:$isOpenKaraoke" +
                    ",isNumEnd:${isNumTypeEnded()},musicPlayType:${music.musicPlayType}"
        )
        // 次数已用完或次数类型已结束
        if ((num == 0 && totalNum > 0 && usedNum > 0) || isNumTypeEnded()) {
            // 试唱曲目且卡拉OK已打开，不展示
            if (useTryKaraoke && isOpenKaraoke) {
                return false
            }
            // 已达最大次数,满足频次展示
            currentConfig?.let {
                // A missing tryEndInfo falls through to false. Otherwise the max and frequency
                // rules match the other bubble checks.
                val tryEndInfo = it.tryEndInfo
                if (null != tryEndInfo) {
                    val bubbleFrequency = tryEndInfo.bubbleFrequency
                    val bubbleMaxShowNum = tryEndInfo.bubbleMaxShowNum
                    if (tryEndBubbleShowNum > bubbleMaxShowNum) {
                        LogManager.info(TAG, "[canShowTryEndGuideNumType] false max")
                        return false
                    }
                    if (bubbleFrequency <= 0) {
                        LogManager.info(TAG, "[canShowTryEndGuideNumType] false frequency 0")
                        return false
                    }
                    val matchFrequency = (playHasBcmsNum - 1) % bubbleFrequency == 0

                    if (matchFrequency) {
                        LogManager.info(
                            TAG,
                            "[canShowTryEndGuideNumType] true max:$bubbleMaxShowNum" +
                                    ",frequency:$bubbleFrequency,tryEndBubbleShowNum:$tryEndBubbleShowNum," +
                                    "playHasBcmsNum:$playHasBcmsNum"
                        )
                        return true
                    } else {
                        LogManager.info(TAG, "[canShowTryEndGuideNumType] false frequency not allow")
                    }
                }
            }
        }
        return false
    }

    /**
     * Runs once per finished song, from onMusicRemoved, and after a config reset. In the
     * background nothing is counted, not even the play counters.
     */
    private fun saveGuideShowNum(music: Music?) {

        // 非前台，不展示 不存储
        if (!isInForeground()) {
            LogManager.info(TAG, "[saveGuidShowNum] not forGround")
            return
        }

        if (music != null) {

            // 播放歌曲类型
            val musicPlayType = music.musicPlayType
            // 试唱歌曲播放
            if (isTryMusic(music)) {
                // playBcmsNum is only incremented and logged here; nothing in this object reads it
                // for a decision.
                playBcmsNum++
            }

            // This counter goes up before the checks below, so the frequency tests see the count
            // including this song. The first karaoke-capable song gives (1 - 1) % f == 0 and
            // passes.
            if (music.hasBcms()) {
                playHasBcmsNum++
            }

            // Only the first guide that passes is charged. An open trial song matches the empty
            // second branch, so none of the later checks can charge it.
            if (canShowTryStartGuide(music)) {
                tryStartBubbleShowNum++
                PreferenceStore.putInt(
                    "appconfig",
                    "key_karaoke_try_start_bubble_show_num",
                    tryStartBubbleShowNum,
                    false
                )
            } else if (canShowTryingGuideWhenPlay(music)) {
                // 试唱中播放时不计数
            } else if (canShowTryingGuide(music)) {
                tryingBubbleShowNum++
                PreferenceStore.putInt(
                    "appconfig",
                    "key_karaoke_trying_bubble_show_num",
                    tryingBubbleShowNum,
                    false
                )
            } else if (canShowTryEndGuide(music)) {
                tryEndBubbleShowNum++
                PreferenceStore.putInt(
                    "appconfig",
                    "key_karaoke_try_end_bubble_show_num",
                    tryEndBubbleShowNum,
                    false
                )

            }
            LogManager.info(
                TAG,
                "[saveGuidShowNum] playBcmsNum：$playBcmsNum,playHasBcmsNum:$playHasBcmsNum" +
                        ",tryStartBubbleShowNum:$tryStartBubbleShowNum,tryIngBubbleShowNum:$tryingBubbleShowNum," +
                        "tryEndBubbleShowNum:$tryEndBubbleShowNum,musicPlayType:$musicPlayType"
            )
        }
    }

    /**
     * Formats both the given date and the current time as yyyyMMdd and compares them as numbers,
     * so only a later calendar day gives true. A clock moved backwards gives false, and so does
     * any exception.
     */
    fun isDateChanged(date: KwDate?): Boolean {
        try {
            val lastRecodeDateString = date?.format("yyyyMMdd")
            val lastRecodeDateStringInt = StringUtils.parseLongOrZero(lastRecodeDateString)
            val dateStringInt = StringUtils.parseLongOrZero(
                KwDate(System.currentTimeMillis()).format(
                    "yyyyMMdd"
                )
            )
            // A same-day time change gives equal numbers, and the result is false.
            return dateStringInt > lastRecodeDateStringInt
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The shared song test: not null, normal music (contentType 0), and has bcms. The two
     * animation checks use it.
     */
    private fun checkMusicValid(music: Music?): Boolean {

        val music = music ?: let {
            LogManager.error(TAG, "[checkMusic] false  music is null")
            return false
        }

        if (music.contentType != 0) {
            LogManager.info(TAG, "[checkMusic] false not music")
            return false
        }

        if (!music.hasBcms()) {
            LogManager.error(TAG, "[checkMusic] false  music no bcms")
            return false
        }
        return true
    }

    /**
     * Returns the configured animation duration in seconds: type 2 reads the start section, type 1
     * the end section. Any other type, or a missing section, gets the default.
     */
    fun getGuideMaxCount(type: Int): Int {
        var tryInfo: KaraokeTryInfo? = null

        if (type == 2) {
            tryInfo = currentConfig?.tryStartInfo
        } else if (type == 1) {
            tryInfo = currentConfig?.tryEndInfo
        }

        if (tryInfo != null) {
            return tryInfo.animationShowSecond
        }
        // Fallback duration when no section applies.
        return 5
    }

    /**
     * Replaces every "%s" in the title with the day count. A null title falls back to the built-in
     * "free for N days" text.
     */
    fun formatTryText(tryEndTitle: String?, tryEndDay: Int): String {

        return if (null != tryEndTitle) tryEndTitle.replace("%s", tryEndDay.toString()) else "免费体验" + tryEndDay + "天"
    }

    fun setConfig(config: KaraokeConfigInfo?) {
        currentConfig = config
    }

    /**
     * Non-null only between init and release.
     */
    private var dateReceiver: DateChangedReceiver? = null

    /**
     * Nested class, so it reaches the object's members; it shares their state through
     * KaraokeManger.
     */
    class DateChangedReceiver : BroadcastReceiver() {
        /**
         * Set when the receiver is created in init and moved forward only when the day really
         * changed, so repeated time broadcasts within one day do nothing.
         */
        private var lastDate: KwDate? = KwDate(System.currentTimeMillis())

        // 系统时间变化
        override fun onReceive(context: Context, intent: Intent) {
            // lastDate is updated before the delayed request is scheduled, so a second broadcast
            // on the same new day does not schedule another request.
            if (lastDate != null && isDateChanged(lastDate)) {
                lastDate = KwDate(System.currentTimeMillis())
                // 系统时间变化，刷新卡拉ok信息
                // 系统时间神奇变更300-900秒内发起一次请求
                val interval = IntRange(300, 900).random(Random)
                // The delay is drawn from 300 to 900 seconds inclusive, so clients that see the
                // same date change spread their requests. The value is multiplied by 1000 when
                // passed to subscribeById.
                LogManager.debug(TAG, "onDateChanged, randomDelay:$interval second.")
                // The delayed request still goes through requestConfigInfo, so it is dropped if
                // the user is logged out when it fires.
                MessageManager.getInstance().subscribeById(interval * 1000, object : MessageManager.Subscriber() {
                    override fun call() {
                        // 日期变化后更新一次卡拉OK配置
                        requestConfigInfo("dataChange")
                    }
                })
            }
        }
    }

    /**
     * Removes the three listeners with the ids used in init.
     */
    fun release() {
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, karaokeObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot12, vipObserver)

        // The field is cleared before unregistering, so a second call skips this block; any
        // exception from unregistering is swallowed.
        dateReceiver?.let {
            dateReceiver = null
            try {
                KwApp.getInstance().unregisterReceiver(it)
            } catch (e: Exception) {
            }
        }
    }
}
