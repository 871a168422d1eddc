/*
 * Decides whether a play-range strong-login prompt should be shown, and keeps that decision in a
 * TrackInfo whose isEnabled flag and type code are set by refreshRemain2. Config comes from a JSON
 * string in PreferenceStore at construction and from applyConfig. applyConfig replaces and
 * persists it only when the fetched id or updateTime differs. The remaining count has its own
 * preference key, and each refresh that finds it positive writes it back one lower and keeps the
 * prompt off. resolveConfig hands callers a copy of the cached decision after re-checking session
 * state, scope and the force flag.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import app.bean.RewardTask
import app.bus.MessageId
import app.bus.MessageManager
import app.config2.PreferenceStore
import app.event.EmptyLoginListener
import app.log.LogManager
import app.log.LogUtil
import app.track.TrackInfo
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtils
import org.json.JSONObject

/**
 * <p>
 * 播放区间强制登录
 */

class PlayDateRangeStrongLogin : StrongLoginCallback {

    private val tag = "PlayDateRangeStrongLogin"
    private var id = 0L
    private var confNum = 0
    private var scope = 0
    private var updateTime = 0L

    private var remainNum = 0
    private var uiDesc = ""
    private var uiUrl = ""

    /**
     * Cached decision: setId, setUiDesc and setUiUrl mirror id, description and URL into its
     * timestamp, title and artist fields.
     */
    private var config = TrackInfo()

    private var noConfig = false

    /**
     * The stored config must be loaded before the id check and the first refresh, or a saved
     * config would be treated as missing.
     */
    init {
        loadFromLocal()
        if (id <= 0) {
            noConfig = true
        }
        registerListener()
        refreshRemain2()
    }

    /**
     * Writes the keys loadFromLocal reads; an empty description or URL is left out and reads back
     * as an empty string. Returns null if building fails, which saveToLocal and toString treat as
     * no config.
     */
    private fun createConfigJson(): String? {
        return try {
            val obj = JSONObject()
            obj.putOpt("mConfNum", confNum)
            obj.putOpt("mId", id)
            obj.putOpt("mConfScope", scope)
            obj.putOpt("mConfUpdateTime", updateTime)
            if (!TextUtils.isEmpty(uiDesc)) {
                obj.putOpt("mConfUIDesc", uiDesc)
            }
            if (!TextUtils.isEmpty(uiUrl)) {
                obj.putOpt("mConfUIUrl", uiUrl)
            }
            obj.toString()
        } catch (ex: Exception) {
            LogUtil.logInfo(tag, "createConfigJson-ex:${ex.message}")
            null
        }
    }

    private fun loadFromLocal() {
        LogManager.debug(tag, "readFromLocal()")
        val str2 = PreferenceStore.getString("stronglogin", "sl_conf_play_range", "")
        LogManager.debug(tag, "readFromLocal-localConfigStr:$str2")
        if (TextUtils.isEmpty(str2)) {
            return
        }

        try {
            val obj = JSONObject(str2)
            this.confNum = obj.optInt("mConfNum")
            // Setters are used so config gets the same values; a malformed string throws in the
            // JSONObject constructor, before any field is set.
            setId(obj.optLong("mId", 0))
            this.scope = obj.optInt("mConfScope", 0)
            this.updateTime = obj.optLong("mConfUpdateTime", 0L)
            setUiDesc(obj.optString("mConfUIDesc", ""))
            setUiUrl(obj.optString("mConfUIUrl", ""))
            this.remainNum = PreferenceStore.getInt("stronglogin", "sl_conf_play_range_remain", 0)
            LogManager.debug(tag, "readFromLocal-remainNum:$remainNum")
        } catch (ex: Exception) {
            LogManager.debug(tag, "readFromLocal-ex:${ex.message}")
        }
    }

    /**
     * Checks run in priority order and the first match wins: no config gives type 1, a session or
     * a login in progress gives type 3, a positive count gives type 2, and only when all pass is
     * the prompt enabled with type 0.
     */
    private fun refreshRemain2() {
        if (noConfig) {
            config.isEnabled = false
            config.type = 1
            LogManager.debug(tag, "refreshRemain()-noConfig")
            return
        }

        if (UserInfoHelper.hasLocalSession()) {
            config.isEnabled = false
            config.type = 3
            return
        }

        if (StrongLoginManager2.isLoggingIn()) {
            config.isEnabled = false
            config.type = 3
            return
        }

        if (remainNum > 0) {
            // Example: with remainNum 3 the store gets 2 and the prompt stays off; the field keeps
            // 3, so only the next loadFromLocal sees 2.
            PreferenceStore.putInt("stronglogin", "sl_conf_play_range_remain", remainNum - 1, false)
            config.isEnabled = false
            config.type = 2
            LogManager.debug(tag, "refreshRemain()-remain:${remainNum - 1}")
            return
        }

        config.isEnabled = true
        config.type = 0
        LogManager.debug(tag, "refreshRemain()-config-end-remain:$remainNum")

    }

    private fun saveToLocal() {
        LogUtil.logInfo(tag, "save2Local()")
        val configJson = createConfigJson()
        if (configJson == null) {
            LogUtil.logInfo(tag, "save2Local()-error-return")
            return
        }
        PreferenceStore.putInt("stronglogin", "sl_conf_play_range_remain", remainNum, false)
        PreferenceStore.putString("stronglogin", "sl_conf_play_range", configJson, false)
        LogUtil.logInfo(tag, "save2Local-ok:$configJson")
    }


    private fun setUiDesc(desc: String) {
        this.uiDesc = desc
        config.title = desc
    }

    private fun setUiUrl(url: String) {
        this.uiUrl = url
        config.artist = url
    }

    private fun setId(id: Long) {
        this.id = id
        config.timestamp = id
    }

    /**
     * Works on a copy so callers cannot change the cached config. A disabled cached value comes
     * back untouched; otherwise a session or a login in progress turns it off with type 3.
     */
    fun resolveConfig(force: Boolean): TrackInfo {
        var result = config.copy()
        if (!result.isEnabled) {
            return result
        }
        if (UserInfoHelper.hasLocalSession()) {
            result.isEnabled = false
            result.type = 3
        }

        if (StrongLoginManager2.isLoggingIn()) {
            result.isEnabled = false
            result.type = 3
        }

        // Scope 1 returns before the force check, so force only suppresses the prompt for other
        // scopes.
        if (scope == 1) {
            return result//全场景
        }

        // Example: scope 0, force true and an enabled result give disabled with type 2,
        // overwriting a type 3 set above.
        if (force) {
            result.isEnabled = false
            result.type = 2
        }

        return result
    }


    override fun toString(): String {
        if (noConfig) {
            return "播放区间配置：无配置"
        }
        val configJson = createConfigJson()
        if (configJson == null) {
            return "播放区间配置：无配置"
        }
        return "播放区间配置：$configJson 友好日期-${KwDate(updateTime).toDateString()}"
    }

    private fun registerListener() {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, object : EmptyLoginListener() {
            override fun onShareDetail(flag: Boolean, pushType: String?, content: String?) {
                refreshRemain2()
            }

            override fun onShareProgress(success: Boolean, msg: String?, code: Int) {
                refreshRemain2()
            }
        })
    }

    override fun getType(): Int {
        return 4
    }

    override fun reset() {
        LogManager.debug(tag, "onFetchConfigFailed()")
    }

    /**
     * Runs on the main thread. A null task or one with id <= 0 sets noConfig, and the finally
     * block refreshes even on these early returns.
     */
    override fun applyConfig(b: RewardTask?) {
        MainThreadUtils.runOnMainThread {
            LogManager.debug(tag, "onFetchConfigSuccess()-config:$b")
            try {
                this.noConfig = b == null
                val u = b ?: return@runOnMainThread Unit
                if (u.id <= 0) {
                    this.noConfig = true
                    return@runOnMainThread Unit
                } else {
                    this.noConfig = false
                }
                // Only a new id or updateTime replaces the config and resets remainNum to num; the
                // same config again keeps the count already used up.
                if (u.id != id || u.updateTime != updateTime) {
                    LogManager.debug(tag, "onFetchConfigSuccess-id-changed")
                    setId(u.id)
                    this.confNum = u.num
                    this.scope = u.scope
                    this.remainNum = u.num
                    this.updateTime = u.updateTime
                    setUiDesc(u.content)
                    setUiUrl(u.skipUrl)
                    saveToLocal()
                }
            } finally {
                refreshRemain2()
            }
        }
    }
}
