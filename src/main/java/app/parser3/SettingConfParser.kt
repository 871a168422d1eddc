/*
 * Maps each object in data.list to a MusicListWrapper holding a name and three integer settings.
 * Null JSON returns code 1003; otherwise the result is code 0.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.MusicListWrapper
import app.log.LogManager
import org.json.JSONObject

class SettingConfParser : CryptJsonParser<List<MusicListWrapper>>() {
    override fun parseData(json: JSONObject?): GenericResult<List<MusicListWrapper>> {
        if (json == null) {
            LogManager.debug("SettingConfParser", "json is NULL")
            return GenericResult<List<MusicListWrapper>>().apply {
                code = 1003
                message = ""
                extra = "json is null"
            }
        }

        // When either level is missing, lists is null, the count is zero, and the result is an
        // empty list.
        val lists = json.optJSONObject("data")?.optJSONArray("list")
        val listCount = lists?.length() ?: 0
        val wrappers = ArrayList<MusicListWrapper>(listCount)

        for (index in 0 until listCount) {
            val item = lists?.optJSONObject(index)
            // Non-object entries are skipped, so their positions do not appear in the output.
            if (item != null) {
                wrappers += MusicListWrapper().apply {
                    setTitle(item.optString("name", ""))
                    // Each missing integer becomes -1: showValue goes to position, defaultValue to
                    // duration, and keepLocalSettings to total.
                    setPosition(item.optInt("showValue", -1))
                    setDuration(item.optInt("defaultValue", -1))
                    setTotal(item.optInt("keepLocalSettings", -1))
                }
            }
        }

        // An empty wrapper list still returns code 0.
        return GenericResult<List<MusicListWrapper>>().apply {
            code = 0
            data = wrappers
        }
    }

    companion object
}
