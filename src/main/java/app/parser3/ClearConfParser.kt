/*
 * Reads data.config from the decoded JSON into a PlayerConfig with a level and a cache-type label.
 * Null JSON returns code 1003.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.PlayerConfig
import app.log.LogManager
import org.json.JSONObject

class ClearConfParser : CryptJsonParser<PlayerConfig>() {
    override fun parseData(json: JSONObject?): GenericResult<PlayerConfig> {
        // The reason goes in extra, and message stays empty.
        if (json == null) {
            LogManager.debug("ClearConfParserForLite", "json is NULL")
            return GenericResult<PlayerConfig>().apply {
                code = 1003
                message = ""
                extra = "json is null"
            }
        }

        val data = json.optJSONObject("data")
        // Safe calls let a missing data or config object fall through to the defaults.
        val config = data?.optJSONObject("config")
        val playerConfig = PlayerConfig().apply {
            // When config is absent, the level is -1.
            setLevel(config?.optInt("", -1) ?: -1)
            // When config is absent, the label is an empty string.
            setLabel(config?.optString("cacheType", "") ?: "")
        }

        // Every non-null JSON returns code 0, even when config was missing.
        return GenericResult<PlayerConfig>().apply {
            code = 0
            this.data = playerConfig
        }
    }

    companion object
}
