/*
 * Holds a karaoke trial config parsed from JSON, with its three prompt stages parsed by
 * KaraokeTryInfo and a remaining count derived from current usage.
 */
package cn.zenrevik.mod.karaoke

import app.log.LogManager
import karaoke.KaraokeUtils
import org.json.JSONObject

/**
 * remainCount is not clamped: with num 3 and getCurUseNum() returning 5, it is -2.
 */
data class KaraokeConfigInfo(
    val type: String?,
    val status: Int,     //状态
    val uniqueId: String?,
    val seconds: Int, //时长--单位秒
    val num: Int,//次数

    val tryStartInfo: KaraokeTryInfo?, //试听开始提示
    val tryingInfo: KaraokeTryInfo?,//试听中提示
    val tryEndInfo: KaraokeTryInfo?,//到期提示
) {
    // 剩余次数: the config's count less the trials used so far
    val remainCount: Int
        get() = num - KaraokeUtils.getCurUseNum()

    companion object {
        // Null input yields null, and malformed text makes JSONObject throw. Missing numbers
        // become 0. A missing prompt key passes null, so that stage is null.
        fun parse(jsonStr: String?): KaraokeConfigInfo? {
            if (null != jsonStr) {
                LogManager.info("KaraokeManger", "KaraokeConfigInfo:" + jsonStr)
                val jsonObject = JSONObject(jsonStr)
                return KaraokeConfigInfo(
                    type = jsonObject.optString("type"),
                    status = jsonObject.optInt("status", 0),
                    seconds = jsonObject.optInt("seconds", 0),
                    num = jsonObject.optInt("num", 0),
                    uniqueId = jsonObject.optString("uniqueId"),
                    tryStartInfo = KaraokeTryInfo.parse(jsonObject.optString("tryStart", null)),
                    tryingInfo = KaraokeTryInfo.parse(jsonObject.optString("trying", null)),
                    tryEndInfo = KaraokeTryInfo.parse(jsonObject.optString("tryEnd", null)),
                )
            }

            return null
        }

    }
}
