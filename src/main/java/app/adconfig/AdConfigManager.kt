/*
 * Stores, per ad type, the time of the last allowed ad and an on/off flag in the "ad" preference
 * group, keyed by the type's string form.
 */
package app.adconfig

import app.log.LogManager
import cn.zenrevik.mod.ad.base.AdType
import app.config2.PreferenceStore

object AdConfigManager {

    fun isFrequencyAllowed(type: AdType, frequency: Int, now: Long): Boolean {
        val k = "KEY_FREQUENCY$type"
        val last = PreferenceStore.getLong("ad", k, 0L)
        LogManager.info("AdConfigMgr", "frequency$k now:$now, last: $last, f:$frequency")
        // The frequency is in seconds and is scaled to milliseconds before a strict comparison.
        // With frequency 30, last 1000 and now 31001, the gap 30001 exceeds 30000, so this returns
        // true. An unset key reads as 0.
        return (now - last) > frequency * 1000L
    }

    fun updateFrequency(type: AdType, now: Long) {
        val k = "KEY_FREQUENCY$type"
        LogManager.info("AdConfigMgr", "updateFrequency now:$now")
        PreferenceStore.putLong("ad", k, now, false)
    }

    fun isOpen(type: AdType): Boolean {
        return PreferenceStore.getBoolean("ad", "KEY_OPEN$type", true)
    }

    fun setOpen(type: AdType) {
        PreferenceStore.putBoolean("ad", "KEY_OPEN$type", true, false)
    }
}
