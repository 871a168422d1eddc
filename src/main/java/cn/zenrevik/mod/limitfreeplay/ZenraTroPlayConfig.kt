package cn.zenrevik.mod.limitfreeplay

import android.text.TextUtils
import app.config2.PreferenceStore
import org.json.JSONObject

/**
 * Holds the limit-free play settings. Only the fields read in loadConfig and written in saveConfig
 * round-trip through PreferenceStore. configType and pendingTag keep whatever the constructor or
 * setter gave them.
 */
class ZenraTroPlayConfig(
    private var configType: Int,
    private var zenraTroPosition: String?,
    private var enableZenraTroPlay: Boolean,
    private var showZenraTroTip: Boolean,
    private var zenraTroMaxCount: Int,
    private var audioTipFrequency: Int,
    private var configTimestamp: Long,
    private var audioTipUrl: String?,
    private var promptBar: String?,
    private var promptBar2: String?,
    private var icon: String?,
    private var payUrl: String?,
    private var freeTrialCount: Int,
    private var expireTime: Long,
    private var exhaustVoiceUrl: String?
) {
    private var showZenraTroTipText: String? = null
    private var pendingTag: String? = null
    private var rawJson: String? = null

    /**
     * A config the server just sent: as in loadConfig, a max count of -1 (not configured) keeps
     * play disabled.
     */
    fun init() {
        if (-1 == zenraTroMaxCount) {
            enableZenraTroPlay = false
        }
    }

    /** The server's JSON of this config, as it came. */
    fun setRawJson(rawJson: String?) {
        this.rawJson = rawJson
    }

    fun loadConfig(tag: String?) {
        // The key depends on the tag here, but saveConfig picks it from zenraTroPosition. A load
        // with "guess_like" therefore reads what a config with position "guess_like" saved.
        val json: String? = if ("guess_like" == tag) {
            PreferenceStore.getString(
                "PlayControl",
                "sl_limit_free_play_config_guss",
                ""
            )
        } else {
            PreferenceStore.getString(
                "PlayControl",
                "sl_limit_free_play_config_data",
                ""
            )
        }

        // A missing or empty entry returns early and leaves every field unchanged.
        if (TextUtils.isEmpty(json)) return

        // Fields are assigned one by one. An exception part-way leaves the earlier fields updated
        // and the later ones as they were.
        try {
            val json2 = JSONObject(json)
            // Absent booleans read as false. An absent zenraTroMaxCount reads as -1, which
            // disables play below.
            enableZenraTroPlay = json2.optBoolean("enableZenraTroPlay")
            showZenraTroTip = json2.optBoolean("showZenraTroTip")
            zenraTroMaxCount = json2.optInt("zenraTroMaxCount", -1)
            audioTipFrequency = json2.optInt("audioTipFrequency", -1)
            configTimestamp = json2.optLong("configTimestamp", 0)
            audioTipUrl = json2.optString("audioTipUrl", "")
            // This must run after showZenraTroTip is read. The setter forces it to false when the
            // text is empty, and running it earlier would let the JSON value override that.
            setShowZenraTroTipText(json2.optString("showZenraTroTipText", ""))

            zenraTroPosition = json2.optString("zenraTroPosition", "")
            promptBar = json2.optString("promptBar", "")
            promptBar2 = json2.optString("promptBar2", "")
            icon = json2.optString("icon", "")
            payUrl = json2.optString("payUrl", "")
            // Without a fallback, optString still returns "" for an absent key.
            exhaustVoiceUrl = json2.optString("exhaustVoiceUrl")
            freeTrialCount = json2.optInt("freeTrialCount", -1)
            expireTime = json2.optLong("expireTime", 0)
            // A max count of -1 means not configured, so play stays disabled whatever the stored
            // flag says.
            if (-1 == zenraTroMaxCount) {
                enableZenraTroPlay = false
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Null strings are written as "", except zenraTroPosition and exhaustVoiceUrl. JSONObject.put
     * with null removes those keys, and loadConfig then reads them back as "".
     */
    fun saveConfig() {
        val json = JSONObject()

        json.put("zenraTroPosition", zenraTroPosition)
        json.put("enableZenraTroPlay", enableZenraTroPlay)
        json.put("showZenraTroTip", showZenraTroTip)
        json.put("zenraTroMaxCount", zenraTroMaxCount)
        json.put("audioTipFrequency", audioTipFrequency)
        json.put("configTimestamp", configTimestamp)
        json.put("audioTipUrl", if (audioTipUrl != null) audioTipUrl else "")
        json.put(
            "showZenraTroTipText",
            if (showZenraTroTipText != null) showZenraTroTipText else ""
        )
        json.put("promptBar", if (promptBar != null) promptBar else "")
        json.put("promptBar2", if (promptBar2 != null) promptBar2 else "")
        json.put("icon", if (icon != null) icon else "")
        json.put("payUrl", if (payUrl != null) payUrl else "")
        json.put("exhaustVoiceUrl", exhaustVoiceUrl)
        json.put("freeTrialCount", freeTrialCount)
        json.put("expireTime", expireTime)

        // Must stay in step with the tag check in loadConfig, or saved data lands under a key the
        // load never reads.
        if (zenraTroPosition == "guess_like") {
            PreferenceStore.putString(
                "PlayControl",
                "sl_limit_free_play_config_guss",
                json.toString(),
                false
            )
        } else {
            PreferenceStore.putString(
                "PlayControl",
                "sl_limit_free_play_config_data",
                json.toString(),
                false
            )
        }
    }

    /**
     * An empty or null text also switches the tip off. A non-empty text does not switch it back
     * on.
     */
    fun setShowZenraTroTipText(showZenraTroTipText: String?) {
        this.showZenraTroTipText = showZenraTroTipText
        if (TextUtils.isEmpty(showZenraTroTipText)) this.showZenraTroTip = false
    }

    fun getAudioTipFrequency(): Int {
        return audioTipFrequency
    }

    fun getAudioTipUrl(): String? {
        return audioTipUrl
    }

    fun getConfigTimestamp(): Long {
        return configTimestamp
    }

    fun getEnableZenraTroPlay(): Boolean {
        return enableZenraTroPlay
    }

    fun getExhaustVoiceUrl(): String? {
        return exhaustVoiceUrl
    }

    fun getExpireTime(): Long {
        return expireTime
    }

    fun getFreeTrialCount(): Int {
        return freeTrialCount
    }

    fun getIcon(): String? {
        return icon
    }

    fun getConfigTypeValue(): Int {
        return configType
    }

    fun getZenraTroMaxCount(): Int {
        return zenraTroMaxCount
    }

    fun getZenraTroPosition(): String? {
        return zenraTroPosition
    }

    fun getPayUrl(): String? {
        return payUrl
    }

    fun getPromptBar(): String? {
        return promptBar
    }

    fun getPromptBar2(): String? {
        return promptBar2
    }

    /**
     * 检查配置是否无效
     * 无效条件：
     * - 配置的最大免费播放次数为 -1（表示未配置或配置无效）
     * - 配置时间戳小于等于 0（表示配置未初始化）
     */
    fun isInvalid(): Boolean {
        return -1 == zenraTroMaxCount || configTimestamp <= 0
    }

    fun setPendingTag(tag: String?) {
        this.pendingTag = tag
    }

    companion object {
        /**
         * Max count -1 and timestamp 0 make this default report isInvalid() as true.
         */
        fun createDefault(): ZenraTroPlayConfig {
            return ZenraTroPlayConfig(
                -1,
                "",
                false,
                false,
                -1,
                1,
                0L,
                "",
                "",
                "",
                "",
                "",
                -1,
                0L,
                ""
            )
        }
    }
}
