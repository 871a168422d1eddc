package com.lordaren.fireeye.lib.base

import android.content.Context
import android.content.SharedPreferences
import com.lordaren.fireeye.lib.base.protocol.fireeye.RqdStrategy
import org.json.JSONObject

/**
 * Plugin configs from the server strategy, kept locally: a JSON object with one entry per plugin
 * name, handed to each plugin at start.
 */
object ConfigManager {
    private const val TAG = "ConfigManager"
    private const val SP_NAME = "fireeye_config"
    private const val KEY_CONFIG = "config"
    private const val KEY_UPDATE_TIME = "update_time"

    /**
     * Whether strategies sent by the server are applied.
     */
    @JvmField
    var OPEN = true

    private fun sp(): SharedPreferences? = Global.app?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    val localCfgUpdateTime: Long
        get() = sp()?.getLong(KEY_UPDATE_TIME, 0L) ?: 0L

    fun getLocalConfig(): JSONObject? {
        val text = sp()?.getString(KEY_CONFIG, null) ?: return null
        return try {
            JSONObject(text)
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[getLocalConfig] err=", t)
            null
        }
    }

    fun updateConfig(strategy: RqdStrategy) {
        val sp = sp() ?: return
        val config = JSONObject()
        if (strategy.enable) {
            strategy.valueMap?.forEach { (name, value) ->
                try {
                    config.put(name, JSONObject(value))
                } catch (t: Throwable) {
                    FireEyeLog.e(TAG, "[updateConfig] bad config of $name: $value")
                }
            }
        }
        FireEyeLog.i(TAG, "[updateConfig] config=$config, updateTime=${strategy.strategylastUpdateTime}")
        sp.edit()
            .putString(KEY_CONFIG, config.toString())
            .putLong(KEY_UPDATE_TIME, strategy.strategylastUpdateTime)
            .apply()
        if (FireEye.isInit()) {
            val keys = config.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                FireEye.with().getPluginByName(name)?.updateConfig(config.optJSONObject(name))
            }
        }
    }
}
