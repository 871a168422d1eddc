/*
 * Applies two monthly data-saving rules based on the usage value from ScaleUtils: lowering the
 * audio quality, and switching to cached local playback. Each rule has an on/off flag and a
 * monthly limit in the "appconfig" preference store. Limits are keyed "<type>-<yyyy-MM>", using
 * month strings computed once in init. Once-a-month markers use the "$-" keys built at the bottom.
 * showQualityToast lowers quality once a month and saves the old quality for resetUserQuality.
 * changeToPlayLocal starts a voice tip through playVoiceTip, and completion, error or
 * VoiceTimeoutTask then calls playLocalList while sharing the voiceTipPlaying flag.
 */
package app.playback3

import android.media.MediaPlayer
import app.bus.MessageManager
import app.log.LogManager
import app.navigation.NavControllerProxy
import app.player5.ServiceHub
import app.config2.PreferenceStore
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.bean.PlayCacheStrategy
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.base.util.ScaleUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment
import cn.zenrevik.unkeep.base.bean.PlayCacheType
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TrafficUtils {

    private const val TAG = "TrafficUtils"

    private const val TYPE_QUALITY = 1 // 省流音质
    private const val TYPE_PLAY_CACHE = 2 // 本地播放
    private const val MIN_LOCAL_LIST_SIZE = 3 // 缓存列表的音频数需大于该值才置换成播放本地

    /**
     * These are assigned only in init, so the month values stay fixed for as long as this object
     * is loaded.
     */
    private var todayDate = ""
    private var firstDayOfMonth = ""
    private var currentMonth = ""
    private var nextMonth = ""


    private val DEFAULT_LIMIT = 1.0f // 省流默认流量

    private val QUALITY_KEY_PREFIX = "quality"
    private val PLAY_CACHE_TOAST_KEY = "play_cache_toast"
    private val TRAFFIC_TOAST_KEY = "traffic_toast"
    private val LOW_QUALITY_TOAST_KEY = "show_low_quality_toast"

    private var defaultTrafficLimitMb = 1
    private var toastDuration = 5000
    /**
     * The minimum gap between two showTrafficToast attempts, compared with Date().time in
     * milliseconds, so 10 seconds.
     */
    private val toastIntervalMillis: Long = 10 * 1000
    private var lastToastTime: Long = 0 // 上次 toast 弹窗时间
    /**
     * Set from the startup config in MB times 1024; showTrafficToast compares it directly with the
     * usage value.
     */
    private var trafficThresholdKb: Int // 弹toast 的阈值

    // 是否正在播放语音提示
    private var voiceTipPlaying = false
    /**
     * Set through setQualityToastPending; showQualityToast clears it after showing the quality
     * label toast.
     */
    private var qualityToastPending = false // 是否展示已经置换音质的弹窗

    init {
        val nowTime = Calendar.getInstance()
        // These formatters use the default locale; the parts build yyyy-MM-dd and yyyy-MM strings,
        // and every limit and marker key depends on currentMonth and nextMonth.
        val yearSdf = SimpleDateFormat("yyyy")
        val monthSdf = SimpleDateFormat("MM")
        val daySdf = SimpleDateFormat("dd")
        val yearStr = yearSdf.format(nowTime.time)
        val monthStr = monthSdf.format(nowTime.time)
        todayDate = yearStr + "-" + monthStr + "-" + daySdf.format(nowTime.time)
        firstDayOfMonth = "$yearStr-$monthStr-01"
        currentMonth = "$yearStr-$monthStr"
        nextMonth = nextMonth(currentMonth)
        val reportTrafficConfig = ServiceHub.getStartUpConfigMgr().getStartUpConfig()
        // Example: a priority of 50 gives a threshold of 51200.
        trafficThresholdKb = 1024 * reportTrafficConfig.priority

    }
    /**
     * Adds one month to a yyyy-MM string, rolling December into January of the next year; on a
     * parse failure it prints the error and returns the input, so nextMonth would equal
     * currentMonth.
     */
    private fun nextMonth(lastMonth: String): String {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        try {
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(lastMonth)
            calendar.add(Calendar.MONTH, 1)
            return sdf.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lastMonth
    }

    /**
     * Goes back one month from a yyyy-MM string, with the same fallback to the input on a parse
     * failure.
     */
    private fun previousMonth(lastMonth: String): String {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        try {
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(lastMonth)
            calendar.add(Calendar.MONTH, -1)
            return sdf.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lastMonth
    }

    /**
     * Turning this on lets changeToPlayLocal act and keeps showTrafficToast silent.
     */
    fun setPlayCacheTrafficEnabled(enabled: Boolean) {
        PreferenceStore.putBoolean(
            "appconfig",
            "key_play_cache_traffic",
            enabled,
            false
        )
    }

    val isPlayCacheTrafficEnabled: Boolean
        get() = PreferenceStore.getBoolean("appconfig", "key_play_cache_traffic", false)

    /**
     * Turning this on lets showQualityToast lower the quality and also keeps showTrafficToast
     * silent.
     */
    fun setQualityTrafficEnabled(enabled: Boolean) {
        PreferenceStore.putBoolean("appconfig", "key_quality_traffic", enabled, false)
    }

    val isQualityTrafficEnabled: Boolean
        get() = PreferenceStore.getBoolean("appconfig", "key_quality_traffic", false)

    /**
     * 音质 toast 提醒用户无感切换音质提醒
     */
    fun showQualityToast() {
        if (!isQualityTrafficEnabled) {
            LogManager.info(
                TAG,
                "showQualityToast return 降品开关没有开"
            )
            return
        }
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (music == null) {
            LogManager.info(
                TAG,
                "showQualityToast return music null"
            )
            return
        }
        // A pending flag is handled before the usage checks. If the current quality ordinal is
        // above PERFECT, it shows the label toast, clears the flag and stops; otherwise the normal
        // checks continue with the flag still set.
        if (qualityToastPending) {
            val quality = ServiceHub.getAdMgr().quality
            if (quality > MusicQuality.PERFECT.ordinal) {
                val musicQuality = MusicQuality.fromOrdinal(quality)
                val text = KwApp.getInstance().resources.getString(
                    R.string.resolution_play_net_format,
                    musicQuality.label
                )
                ToastUtil.postDefaultShow(text)
                setQualityToastPending(false)
                LogManager.info(
                    TAG,
                    "showQualityToast return by 切换音质toast"
                )
                return
            }
        }
        // Both sides use the same scale, because getMonthLimit multiplies the stored value by
        // 1024.
        val settingQualityLimit = getMonthLimit(TYPE_QUALITY)
        val useTraffic = ScaleUtils.getScaledValue()
        if (useTraffic < settingQualityLimit) {
            LogManager.info(
                TAG,
                ("showQualityToast return by 没有达到降品阈值 " + "useTraffic：" + useTraffic + ",settingQualityLimit:" + settingQualityLimit)
            )
            return
        }

        // This marker limits the downgrade to once a month; saveUserLimitTraffic clears it when a
        // new quality limit takes effect this month.
        val hasShowLowQuality = lowQualityToastKey(currentMonth)
        if (PreferenceStore.getBoolean("appconfig", hasShowLowQuality, false)) {
            LogManager.info(
                TAG,
                "showQualityToast return by has show hasShowLowQuality:$hasShowLowQuality"
            )
            return
        }
        // This is read before setQuality below, so the value saved under qualityKey is the quality
        // the user had before the downgrade.
        val quality = ServiceHub.getAdMgr().quality
        if (quality <= MusicQuality.HIGHQUALITY.ordinal) {
            LogManager.info(
                TAG,
                "showQualityToast return by 音质已经是高品及以下了 不需要降品"
            )
            return
        }

        if (music.inCacheList) { // 播放的是缓存列表，播放缓存列表的时候不验证音质
            LogManager.info(
                TAG,
                "showQualityToast return by 播放的是缓存列表"
            )
            return
        }

        LogManager.info(
            TAG, ("showQualityToast 执行了降品播放逻辑 " +
                    "useTraffic：" + useTraffic + ",settingQualityLimit:" + settingQualityLimit)
        )

        ServiceHub.getAdMgr().setQuality(MusicQuality.HIGHQUALITY.ordinal) // 设置流量最佳音质

        // The current song is then replayed so that the new quality and cache strategy take
        // effect.
        ServiceHub.getAdMgr().setPlayCacheStrategy(PlayCacheStrategy.TYPE_USER_FIRST.ordinal)
        PlayController.getInstance().playMusicDefault(
            ServiceHub.getNetworkInfo().getCurrentMusic()
        )
        val text = App.getInstance().resources.getString(R.string.traffic_changed_resolution)
        ToastUtil.postDefaultShow(text)
        // The marker is written only after the switch, so a return at any earlier check leaves the
        // month open for a later call.
        PreferenceStore.putBoolean(
            "appconfig",
            hasShowLowQuality,
            true,
            false
        )
        // Stored under this month's key; resetUserQuality reads it back through previousMonth, so
        // it is restored in the following month.
        val qualityKey = qualityKey(currentMonth)
        // 记录用户的 音质
        PreferenceStore.putInt("appconfig", qualityKey, quality, false)
        LogManager.info(
            TAG, ("resetUserQuality save key:" + qualityKey +
                    ",quality:" + quality)
        )
    }

    /**
     * 如果大于省流阈值，弹toast通知用户到省流设置页面 修改阈值
     */
    fun showTrafficToast() {
        // The warning is suppressed whenever either data-saving feature is on.
        if (isQualityTrafficEnabled || isPlayCacheTrafficEnabled) {
            LogManager.info(
                TAG,
                "showTrafficToast useTraffic return by open"
            )
            return
        }
        // 当前时间
        val currentTime = Date().time
        // 判断距离上次 toast 弹窗时间
        if (currentTime - lastToastTime < toastIntervalMillis) {
            return
        }

        // The timestamp is updated before the threshold test, so any call within 10 seconds of the
        // last attempt returns early even if no toast was shown.
        lastToastTime = currentTime
        // Fallback converts the default in MB to the same unit as the configured threshold.
        if (trafficThresholdKb <= 0) {
            trafficThresholdKb = defaultTrafficLimitMb * 1024
        }
        val useTraffic = ScaleUtils.getScaledValue()
        // lastTraffic is the usage stored at this month's last warning; if none was stored, it
        // defaults to DEFAULT_LIMIT.
        val key = TRAFFIC_TOAST_KEY + "-" + currentMonth
        val lastTraffic =
            PreferenceStore.getFloat("appconfig", key, DEFAULT_LIMIT)
        // 距上次弹窗增加的流量超过阈值时弹窗
        if (useTraffic - lastTraffic > trafficThresholdKb) {
            LogManager.info(
                TAG,
                "showTrafficToast useTraffic：$useTraffic"
            )
            // Example: threshold 51200, last value 10000 and usage 62000 give a growth of 52000,
            // which is above the threshold. formatMb is 62000/1024 = 60.55, shown as "60.5", and
            // 62000 becomes the new baseline.
            val formatMb = DecimalFormat("#.0").format(useTraffic / 1024.0f)
            PreferenceStore.putFloat(
                "appconfig",
                key,
                useTraffic,
                false
            )
            val text = KwApp.getInstance().getString(R.string.toast_traffic_warn, formatMb)

            // Confirming the dialog opens ProvincialTrafficFragment.
            ToastUtil.showConfirmDialog(toastDuration, text) { view ->
                NavControllerProxy.navigateTo(
                    ProvincialTrafficFragment::class.java
                )
            }
        }
    }

    /**
     * Either way, the result is the stored value for this month times 1024. An unset key yields
     * 1.0 * 1024 = 1024, and a stored 500 yields 512000.
     */
    fun getMonthLimit(type: Int): Float {
        val key = type.toString() + "-" + currentMonth
        val limitTraffic = PreferenceStore.getFloat("appconfig", key, DEFAULT_LIMIT)
        LogManager.info(
            TAG, "getMonthLimit key:" + key +
                    ",limitTraffic:" + limitTraffic
        )
        return if (limitTraffic == DEFAULT_LIMIT) {
            DEFAULT_LIMIT * 1024
        } else {
            limitTraffic * 1024
        }
    }

    /**
     * Returns the unscaled value: this month's value if positive, otherwise next month's,
     * otherwise DEFAULT_LIMIT. An unset key already reads as 1.0, so next month is consulted only
     * when this month's value is stored as 0 or below.
     */
    fun getSettingLimit(type: Int): Float {
        val key = type.toString() + "-" + currentMonth
        val limit = PreferenceStore.getFloat("appconfig", key, DEFAULT_LIMIT)
        if (limit > 0) {
            return limit
        }
        // 接着获取 下个月的初始化设置
        val nextLimit =
            PreferenceStore.getFloat("appconfig", "$type-$nextMonth", DEFAULT_LIMIT)
        return if (nextLimit > 0) {
            nextLimit
        } else DEFAULT_LIMIT
    }

    /**
     * 按上个月记录的音质重置用户的音质
     */
    fun resetUserQuality() {
        // 获取上个月的音质
        val lastQualityKey = qualityKey(previousMonth(currentMonth))
        // 0 is both the default and what clearQualityRecords writes, so only a positive saved
        // quality is restored.
        val lastQuality =
            PreferenceStore.getInt("appconfig", lastQualityKey, 0)
        LogManager.info(
            TAG,
            "resetUserQuality key:$lastQualityKey,lastQuality:$lastQuality"
        )
        if (lastQuality > 0) {
            ServiceHub.getAdMgr().setQuality(lastQuality)
            LogManager.info(
                TAG,
                "resetUserQuality quality:$lastQuality"
            )
        }
        LogManager.info(
            TAG, "resetUserQuality settingQualityLimit:" +
                    getMonthLimit(TYPE_QUALITY)
        )
    }

    /**
     * 保存用户设置的流量阈值
     */
    fun saveUserLimitTraffic(value: Float, type: Int) {
        val limitKey: String
        // If usage already reaches value * 1024, the new value is stored for next month and this
        // month is reset to DEFAULT_LIMIT. Example: a value of 2 gives 2048, so a usage of 3000
        // takes this branch.
        if (ScaleUtils.getScaledValue() >= value * 1024) {
            ToastUtil.postDefaultShow("已保存，次月生效")
            PreferenceStore.putFloat(
                "appconfig",
                "$type-$nextMonth",
                value,
                false
            )
            limitKey = "$type-$currentMonth"
            PreferenceStore.putFloat(
                "appconfig",
                limitKey,
                DEFAULT_LIMIT,
                false
            )
        } else {
            // Otherwise the value applies now, next month falls back to DEFAULT_LIMIT, and this
            // month's once-only marker for that type is cleared so the feature can fire again
            // under the new limit.
            ToastUtil.postDefaultShow("已保存")
            PreferenceStore.putFloat(
                "appconfig",
                "$type-$currentMonth",
                value,
                false
            )
            limitKey = "$type-$nextMonth"
            PreferenceStore.putFloat(
                "appconfig",
                limitKey,
                DEFAULT_LIMIT,
                false
            )
            // Any type other than TYPE_QUALITY clears the play-cache marker.
            if (type == TYPE_QUALITY) {
                val key = lowQualityToastKey(currentMonth)
                PreferenceStore.putBoolean("appconfig", key, false, false)
                LogManager.info(
                    TAG,
                    "重置 降品toast 记录 key:$key"
                )
            } else {
                val key = playCacheToastKey(currentMonth)
                PreferenceStore.putBoolean("appconfig", key, false, false)
                LogManager.info(
                    TAG,
                    "重置 播放本地toast 记录"
                )
            }
        }
        LogManager.info(
            TAG,
            "saveUserLimitTraffic:$value,key:$limitKey"
        )
    }

    /**
     * 清除音质记录
     */
    fun clearQualityRecords() {
        // After zeroing, resetUserQuality finds 0 for both this month and last month and restores
        // nothing.
        PreferenceStore.putInt(
            "appconfig",
            qualityKey(currentMonth),
            0,
            false
        )
        PreferenceStore.putInt(
            "appconfig",
            qualityKey(previousMonth(currentMonth)),
            0,
            false
        )
    }

    /**
     * 置换成本地播放
     * @return true 置换成功
     */
    fun changeToPlayLocal(): Boolean {
        // Returns true only once the voice tip and queue switch have been started; every earlier
        // return leaves playback untouched.
        if (!isPlayCacheTrafficEnabled) {
            LogManager.info(
                TAG,
                "changeToPlayLocal return by close"
            )
            return false
        }
        val settingPlayCacheLimit = getMonthLimit(TYPE_PLAY_CACHE)
        val useTraffic = ScaleUtils.getScaledValue()
        if (useTraffic < settingPlayCacheLimit) {
            LogManager.info(
                TAG,
                ("changeToPlayLocal return by 没有达到流量阈值 " +
                        "useTraffic：" + useTraffic + ",settingPlayCacheLimit:" + settingPlayCacheLimit)
            )
            return false
        }
        // The marker is set before the voice tip starts, so later calls this month return false
        // even if the tip or the switch fails.
        val key = playCacheToastKey(currentMonth)
        if (PreferenceStore.getBoolean("appconfig", key, false)) {
            LogManager.info(
                TAG,
                "changeToPlayLocal return by 本月已经提示过了"
            )
            return false
        }
        val playCacheList = ServiceHub.getFontMgr().listCachedMusic(
            PlayCacheType.TYPE_FREE_WITH_USER
        )
        if (playCacheList != null) {
            val cacheNum = playCacheList.size
            // Only a list longer than MIN_LOCAL_LIST_SIZE, so at least 4 cached songs, is used; a
            // null list or 3 or fewer songs returns false without setting the marker.
            if (cacheNum > MIN_LOCAL_LIST_SIZE) {
                LogManager.info(
                    TAG, ("changeToPlayLocal  执行 播放缓存列表逻辑 " +
                            "useTraffic：" + useTraffic + ",settingPlayCacheLimit:" + settingPlayCacheLimit)
                )
                PreferenceStore.putBoolean(
                    "appconfig",
                    key,
                    true,
                    false
                )
                playVoiceTip(playCacheList)
                return true
            } else {
                LogManager.info(
                    TAG,
                    "changeToPlayLocal false by num < 3"
                )
            }
        }
        return false
    }

    private fun playVoiceTip(playCacheList: List<Music>) {
        LogManager.info(
            TAG,
            "语音提示log VIP试听 playVoiceTip:"
        )
        // The flag is mirrored into the network info; it is cleared on completion, on error, on
        // timeout or when setup throws.
        voiceTipPlaying = true

        ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying)

        val mPlayer = MediaPlayer()
        try {
            // 播放本地提示音
            KwApp.getInstance().assets.openFd("traffic.mp3").use { fileDescriptor ->
                mPlayer.setDataSource(
                    fileDescriptor.fileDescriptor, fileDescriptor.startOffset,
                    fileDescriptor.length
                )
            }
            // On completion the player removes its listener and releases itself, then the queue
            // switch runs.
            mPlayer.setOnCompletionListener { mp: MediaPlayer? ->
                if (mp != null) {
                    mp.setOnCompletionListener(null)
                    mp.release()
                }
                LogManager.info(
                    TAG,
                    "语音提示log VIP试听 playVoiceTip onCompletion"
                )
                voiceTipPlaying = false

                ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying)

                playLocalList(playCacheList)
            }

            // On an error the flag is cleared and playback goes on to the cached list without the
            // tip.
            mPlayer.setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
                LogManager.info(
                    TAG,
                    "语音提示log VIP试听 playVoiceTip onError"
                )
                voiceTipPlaying = false

                ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying)

                playLocalList(playCacheList)
                false
            }
            mPlayer.setOnPreparedListener { mp: MediaPlayer ->
                LogManager.info(
                    TAG,
                    "语音提示log VIP试听 playVoiceTip onPrepared"
                )
                mp.start()
            }
            // prepareAsync returns at once and onPrepared starts playback; the timeout task is
            // subscribed with 10000 to cover a tip that does not finish.
            mPlayer.prepareAsync()
            val timeout = 10000
            MessageManager.getInstance().subscribeById(timeout,
                VoiceTimeoutTask(mPlayer, playCacheList)
            )
            // Returning here skips the fallback below, which runs only when setup threw.
            return
        } catch (e: Exception) {
            LogManager.info(
                TAG,
                "语音提示log VIP试听 playVoiceTip IOException"
            )
            LogManager.errorWithThrowable(
                TAG,
                " m:playVoiceTip ",
                e
            )
        }
        // Setup threw, so the player is released and the cached list is played straight away.
        voiceTipPlaying = false
        ServiceHub.getNetworkInfo().setVoiceTipPlaying(voiceTipPlaying)

        mPlayer.release()
        playLocalList(playCacheList)
    }

    // 语音提示超时后仍在播放时，释放播放器并直接播放本地列表
    internal class VoiceTimeoutTask(
        private val player: MediaPlayer?,
        private val list: List<Music>
    ) : MessageManager.Subscriber() {
        /**
         * Does nothing if a listener already cleared the flag; otherwise it clears the flag,
         * releases the player and plays the list.
         */
        override fun call() {
            LogManager.info(
                getTag(), ("语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" +
                        isVoiceTipPlaying())
            )
            if (isVoiceTipPlaying()) {
                setVoiceTipPlaying(false)
                ServiceHub.getNetworkInfo().setVoiceTipPlaying(isVoiceTipPlaying())

                player?.release()
                playLocalList(list)
            }
        }
    }

    /**
     * Shows the switch toast and replaces the play queue with the cached list, starting at index
     * 0.
     */
    private fun playLocalList(playCacheList: List<Music>) {
        LogManager.info(
            TAG,
            "语音提示log complete to playLoca"
        )
        val text =
            App.getInstance().resources.getString(R.string.traffic_changed_to_play_cache)
        ToastUtil.postDefaultShow(text)
        PlayController.getInstance().replaceAndPlay(playCacheList, 0)
    }

    /**
     * The escaped dollar is a literal "$", giving "show_low_quality_toast$-" followed by yyyy-MM,
     * so marker keys never match the "<type>-<yyyy-MM>" limit keys.
     */
    fun lowQualityToastKey(month: String): String {
        return LOW_QUALITY_TOAST_KEY + "\$-$month"
    }

    fun playCacheToastKey(month: String): String {
        return PLAY_CACHE_TOAST_KEY + "\$-$month"
    }

    private fun qualityKey(month: String): String {
        return QUALITY_KEY_PREFIX + "\$-$month"
    }

    /**
     * This updates only the local flag; VoiceTimeoutTask also pushes the value to the network info
     * itself.
     */
    fun setVoiceTipPlaying(voiceTipPlaying: Boolean) {

        this.voiceTipPlaying = voiceTipPlaying
    }

    /**
     * 说明需要弹出是否切换音质的toast
     */
    fun setQualityToastPending(value: Boolean) {
        qualityToastPending = value
    }

    fun getTag(): String {
        return TAG
    }

    fun getPlayCacheType(): Int {
        return TYPE_PLAY_CACHE
    }

    fun getQualityType(): Int {
        return TYPE_QUALITY
    }

    fun isVoiceTipPlaying(): Boolean {
        return voiceTipPlaying
    }
}
