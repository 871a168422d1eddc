package com.lordaren.fireeye.lib.base.cosupload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

/**
 * Switches the big-file upload on or off from its config ("enable").
 */
class CosUploadPlugin : Plugin() {

    override fun pluginName(): String = NAME

    override fun updateConfig(config: JSONObject?) {
        FireEyeLog.i(NAME, "[updateConfig] config=$config")
        CosUpload.enabled = config?.optBoolean("enable", true) ?: true
    }

    override fun enable(): List<String>? = null

    override fun disable() {
        CosUpload.enabled = false
    }

    override fun destroy() {
        CosUpload.enabled = false
    }

    companion object {
        private const val NAME = "CosUploadPlugin"
    }
}
