/*
 * Maps each object in data.list of a decrypted response onto a TrackProgress, using its title,
 * position, duration and total setters to hold the setting's name, showValue, defaultValue and
 * keepLocalSettings. A null response gives code 1003; otherwise the code is 0, even when data or
 * list is missing, and the list is then empty.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.TrackProgress
import app.log.LogManager
import org.json.JSONObject

/*
 * data.list 中每项读取 name、showValue、defaultValue、keepLocalSettings
 */
class SettingConfParser2 : CryptJsonParser<List<TrackProgress>>() {


    override fun parseData(json: JSONObject?): GenericResult<List<TrackProgress>> {
        if (json == null) {
            LogManager.debug("SettingConfParserOldForLite", "json is NULL")
            return GenericResult<List<TrackProgress>>().apply {
                code = 1003
                message = "服务器返回数据异常"
                extra = "json is null"
            }
        }

        val data = json.optJSONObject("data")
        val arr = data?.optJSONArray("list")

        val len = arr?.length() ?: 0
        val list = ArrayList<TrackProgress>(len)
        for (i in 0 until len) {
            val song = arr?.optJSONObject(i)
            if (song != null) {
                val miInfo = TrackProgress()
                miInfo.setTitle(song.optString("name", ""))
                // Absent integer fields default to -1. For example, an item with only a name gives
                // a position, duration and total of -1, and an item with no name gets an empty
                // title.
                miInfo.setPosition(song.optInt("showValue", -1))
                miInfo.setDuration(song.optInt("defaultValue", -1))
                miInfo.setTotal(song.optInt("keepLocalSettings", -1))

                list.add(miInfo)
            }
        }

        return GenericResult<List<TrackProgress>>().apply {
            code = 0
            this.data = list
        }
    }

    companion object
}
