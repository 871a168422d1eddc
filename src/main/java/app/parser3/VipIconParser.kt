/*
 * Builds a UserProfile for each entry of the "list" array and returns them as the result's data. A
 * null input gives an empty list.
 */
package app.parser3

import app.bean.GenericResult
import app.bean.UserProfile
import app.log.LogManager
import org.json.JSONObject

class VipIconParser : BaseSearchRequest<List<UserProfile>>() {
    override fun parse(json: JSONObject?): GenericResult<List<UserProfile>> {
        val result = GenericResult<List<UserProfile>>()
        val list = ArrayList<UserProfile>()
        if (json != null) {
            LogManager.info("VipIconParse", "-----:" + json)
            val jsonArray =
                JSONObject(json.optString("data")).getJSONArray("list")
            LogManager.info("VipIconParse", "-----:" + jsonArray.length())

            // Each entry's "icon", "name" and "id" strings go to the profile's signature, avatar
            // URL and nickname setters, in that order.
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.optJSONObject(i)
                val userProfile = UserProfile()
                userProfile.setSignature(item.optString("icon"))
                userProfile.setAvatarUrl(item.optString("name"))
                userProfile.setNickName(item.optString("id"))
                list.add(userProfile)
                LogManager.info("VipIconParse", "----- add")
            }

        }
        LogManager.info("VipIconParse", "-----:" + list.size)
        result.setData(list)
        return result
    }
}
