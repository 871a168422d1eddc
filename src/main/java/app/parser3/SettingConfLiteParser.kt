/*
 * Parses the decoded JSON into a SkinDressUpPack. data.list becomes TrackProgress items, and
 * festivalSkinInfo, dressUpCommonConfig and the tag list go through SkinConfigParser. Null JSON
 * returns code 1003; otherwise the result is code 0.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.SkinDressUpPack
import app.bean.TrackProgress
import app.log.LogManager
import org.json.JSONObject

class SettingConfLiteParser : CryptJsonParser<SkinDressUpPack>() {
    override fun parseData(json: JSONObject?): GenericResult<SkinDressUpPack> {
        if (json == null) {
            LogManager.debug("SettingConfParserForLite", "json is NULL")
            return GenericResult<SkinDressUpPack>().apply {
                code = 1003
                message = ""
                extra = "json is null"
            }
        }

        val data = json.optJSONObject("data")
        val lists = data?.optJSONArray("list")
        // When data or list is missing, the count is zero, the loop is skipped, and items stays
        // empty.
        val listCount = lists?.length() ?: 0
        val skinDressUpPack = SkinDressUpPack()
        val items = ArrayList<TrackProgress>(listCount)

        for (index in 0 until listCount) {
            val item = lists?.optJSONObject(index)
            // Entries that are not JSON objects are skipped. This is why items can be shorter than
            // the list.
            if (item != null) {
                items += TrackProgress().apply {
                    setTitle(item.optString("name", ""))
                    // Any missing number defaults to -1. The keys map in order to position,
                    // duration and total.
                    setPosition(item.optInt("showValue", -1))
                    setDuration(item.optInt("defaultValue", -1))
                    setTotal(item.optInt("keepLocalSettings", -1))
                }
            }
        }

        val festivalSkinInfo = data?.optJSONObject("festivalSkinInfo")
        val dressUpCommonConfig = data?.optJSONObject("dressUpCommonConfig")
        // The skin info and dress-up config are set only when their objects exist. Otherwise the
        // pack keeps its defaults.
        if (festivalSkinInfo != null) {
            skinDressUpPack.setSkinInfo(app.startup.data.SkinConfigParser.parseSkinInfo(festivalSkinInfo))
        }
        if (dressUpCommonConfig != null) {
            skinDressUpPack.setDressUpConfig(
                app.startup.data.SkinConfigParser.parseDressUpConfig(dressUpCommonConfig)
            )
        }
        // A missing data object is replaced by an empty JSONObject, so tag parsing always gets a
        // non-null object.
        skinDressUpPack.setTags(
            app.startup.data.SkinConfigParser.parseSerialNumbers(data ?: JSONObject())
        )
        skinDressUpPack.setItems(items)

        // Code 0 is returned even when every section was absent.
        return GenericResult<SkinDressUpPack>().apply {
            code = 0
            this.data = skinDressUpPack
        }
    }

    companion object
}
