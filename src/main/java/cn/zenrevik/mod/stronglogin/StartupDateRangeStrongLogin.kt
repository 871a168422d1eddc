/*
 * Decides whether a startup-range strong-login prompt should show and reports the answer once to a
 * registered ProgressListener. Config is loaded from PreferenceStore at construction. applyConfig
 * replaces it when the fetched id or updateTime changes and persists it, with the remaining count
 * under a separate key. applyConfig and reset both end in refreshLoginRemain, which sets state and
 * then calls notifyCallbackIfNeeded2. A listener registered before that first refresh is only
 * stored until then, and consumeRemain writes the stored count back one lower.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import app.bean.RewardTask
import app.config2.PreferenceStore
import app.listener2.ProgressListener
import app.log.LogManager
import app.log.LogUtil
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtils
import org.json.JSONObject

class StartupDateRangeStrongLogin : StrongLoginCallback {

    var id = 0L
        private set
    private var confNum = 0
    private var updateTime = 0L
    var uiDesc = ""
        private set
    var uiUrl = ""
        private set

    private var remainNum = 0
    /**
     * Set when fetched config is null or has id <= 0, or by reset when no positive id was loaded.
     */
    private var noConfig = false

    //强登结果
    private var callback: ProgressListener? = null

    //-1:未刷新;0:无剩余次数或无配置;1:有剩余次数
    private var state = -1

    private val tag = "StartupDateRangeStrongLogin"

    /**
     * Only loads stored config; state stays -1 until reset or applyConfig runs refreshLoginRemain.
     */
    init {
        loadFromLocal()
    }

    private fun loadFromLocal() {
        LogManager.debug(tag, "readFromLocal()")
        val str2 = PreferenceStore.getString("stronglogin", "sl_conf_startup_range", "")
        LogManager.debug(tag, "readFromLocal-localConfigStr:$str2")
        if (TextUtils.isEmpty(str2)) {
            return
        }

        try {
            val obj = JSONObject(str2)
            this.confNum = obj.optInt("mConfNum")
            this.id = obj.optLong("mId", 0)
            this.updateTime = obj.optLong("mConfUpdateTime", 0L)
            this.uiDesc = obj.optString("mConfUIDesc", "")
            this.uiUrl = obj.optString("mConfUIUrl", "")
            // The count has its own key, so consumeRemain can lower it without rewriting the JSON.
            this.remainNum = PreferenceStore.getInt("stronglogin", "sl_conf_startup_range_remain", 0)
            LogManager.debug(tag, "readFromLocal-remainNum:$remainNum")
        } catch (ex: Exception) {
            LogManager.debug(tag, "readFromLocal-ex:${ex.message}")
        }
    }


    /**
     * state becomes 1 only with config and a positive count; the finally block notifies even when
     * the no-config branch returns early.
     */
    private fun refreshLoginRemain() {

        try {
            if (noConfig) {
                state = 0
                LogManager.debug(tag, "refreshLoginRemain-noConfig")
                return
            }

            if (remainNum > 0) {
                state = 1
            } else {
                state = 0
            }
            LogManager.debug(tag, "refreshLoginRemain-curRemain:$remainNum")
        } finally {
            notifyCallbackIfNeeded2()
        }

    }

    private fun saveToLocal() {
        LogUtil.logInfo(tag, "save2Local()")
        val configJson = createConfigJson()
        if (configJson == null) {
            LogUtil.logInfo(tag, "save2Local()-error-return")
            return
        }
        PreferenceStore.putInt("stronglogin", "sl_conf_startup_range_remain", remainNum, false)
        PreferenceStore.putString("stronglogin", "sl_conf_startup_range", configJson, false)
        LogUtil.logInfo(tag, "save2Local-ok:$configJson")
    }

    private fun createConfigJson(): String? {
        return try {
            val obj = JSONObject()
            obj.putOpt("mConfNum", confNum)
            obj.putOpt("mId", id)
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


    override fun getType(): Int {
        return 3
    }

    override fun toString(): String {
        if (noConfig) {
            return "启动区间配置：无配置"
        }
        val configJson = createConfigJson()
        if (configJson == null) {
            return "启动区间配置：无配置"
        }
        return "启动区间配置：$configJson 友好日期-${KwDate(updateTime).toDateString()}"
    }

    /**
     * With state -1 the listener is only stored and gets notified once refreshLoginRemain runs;
     * afterwards it is notified at once. A later call replaces a listener not yet notified.
     */
    fun registerCallback(callback: ProgressListener) {
        this.callback = callback
        if (-1 == state) return
        notifyCallbackIfNeeded2()
    }

    /**
     * Posts to the main thread and reads callback when the block runs, so a listener registered in
     * between is the one told. Codes: (false, 3) session or login in progress, (true, 0) prompt
     * allowed, (false, 2) no count left, (false, 1) no config. The finally block clears callback,
     * so each listener gets at most one answer.
     */
    private fun notifyCallbackIfNeeded2() {
        MainThreadUtils.runOnMainThread {
            LogManager.debug(tag, "notifyCallbackIfNeeded()")
            try {
                if (this.callback == null) {
                    LogManager.debug(tag, "notifyCallbackIfNeeded-callback=null")
                    return@runOnMainThread Unit
                }
                if (UserInfoHelper.hasLocalSession()) {
                    LogManager.debug(tag, "notifyCallbackIfNeeded-userLogined")
                    callback?.onProgress(false, 3)
                    return@runOnMainThread Unit
                }
                if (StrongLoginManager2.isLoggingIn()) {
                    LogManager.debug(tag, "notifyCallbackIfNeeded-userLogining")
                    callback?.onProgress(false, 3)
                    return@runOnMainThread Unit
                }

                // Session checks come first, so a logged-in user gets 3 even when config and count
                // would allow the prompt.
                if (!noConfig) {
                    if (1 == state) {
                        callback?.onProgress(true, 0)
                        LogManager.debug(tag, "notifyCallbackIfNeeded-show")
                        return@runOnMainThread Unit
                    }

                    callback?.onProgress(false, 2)
                    LogManager.debug(tag, "notifyCallbackIfNeeded-remain==0")
                    return@runOnMainThread Unit
                }

                LogManager.debug(tag, "notifyCallbackIfNeeded-noConfig")
                callback?.onProgress(false, 1)
            } catch (e: Exception) {
                LogManager.debug(tag, "notifyCallbackIfNeeded-Exception:${e.message}")
            } finally {
                callback = null
            }
        }
    }

    /**
     * Falls back to stored config: without a positive stored id the result is no config, otherwise
     * the stored count decides.
     */
    override fun reset() {
        MainThreadUtils.runOnMainThread {
            if (this.id <= 0) {
                noConfig = true
            }
            refreshLoginRemain()
        }
    }

    /**
     * No scope is kept here, unlike the play-range class. A null task or id <= 0 marks no config,
     * and the finally block refreshes and notifies even on these early returns.
     */
    override fun applyConfig(b: RewardTask?) {
        MainThreadUtils.runOnMainThread {
            LogManager.debug(tag, "onFetchConfigSuccess()")
            try {
                this.noConfig = b == null
                if (noConfig) {
                    LogManager.debug(tag, "onFetchConfigSuccess-noConfig")
                }
                val u = b ?: return@runOnMainThread Unit
                val id = u.id
                if (id <= 0) {
                    this.noConfig = true
                    return@runOnMainThread Unit
                }

                // Example: fetched id 5 matching stored id 5 with the same updateTime keeps
                // remainNum; a new updateTime resets it to u.num and saves.
                if (id != this.id || u.updateTime != this.updateTime) {
                    LogManager.debug(tag, "onFetchConfigSuccess-id changed")

                    //更新本地参数并存储
                    this.id = id
                    this.confNum = u.num
                    this.remainNum = u.num
                    this.updateTime = u.updateTime
                    this.uiDesc = u.content
                    this.uiUrl = u.skipUrl
                    saveToLocal()
                }

            } finally {
                refreshLoginRemain()
            }


        }
    }

    /**
     * Writes remainNum - 1 only when the count is positive; the field and state stay unchanged,
     * and the lower value takes effect at the next loadFromLocal. Example: 1 is stored as 0, while
     * 0 writes nothing.
     */
    fun consumeRemain() {
        MainThreadUtils.runOnMainThread {
            if (this.remainNum > 0) {
                PreferenceStore.putInt("stronglogin", "sl_conf_startup_range_remain", remainNum - 1, false)
                LogUtil.logInfo(tag, "consume-remain:${remainNum - 1}")
            }
        }
    }
}
