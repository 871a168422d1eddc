/*
 * Reads the plugin's JSON config and passes its next-day report range to CommonCfgManager; the
 * enable, disable and destroy hooks do no work.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

class CommCfgPlugin : Plugin() {


    companion object {
        private const val TAG = "CommCfgPlugin"
    }

    override fun pluginName(): String {
        return TAG
    }

    override fun updateConfig(config: JSONObject?) {
        FireEyeLog.i(TAG, "[updateConfig] config=$config")
        if (config != null) {
            // 次日上报时间范围
            val nextDayReportRange =
                config.optInt("next_day_report_range", 90 * 60)
            // A missing or non-numeric key falls back to 90 * 60 = 5400, and a null config leaves
            // the manager's value unchanged.
            CommonCfgManager.INSTANCE.setNextDayReportRange(nextDayReportRange)
        }
    }

    override fun enable(): List<String>? {
        return null
    }

    override fun disable() {
    }

    override fun destroy() {

    }
}
