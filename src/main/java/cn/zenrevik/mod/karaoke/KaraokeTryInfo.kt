/*
 * Describes one karaoke trial prompt, parsed from the JSON text of one object; the config parser
 * builds one per stage.
 */
package cn.zenrevik.mod.karaoke

import org.json.JSONObject

/**
 * Numeric fields hold -1 when their key is absent, so -1 marks an unset value. The bubble fields
 * are read from the keys showNum and openPlayPageNum, not from keys matching their property names.
 */
data class KaraokeTryInfo(
    val showSecond: Int,//弹窗展示的时间--单位秒
    val text: String,//提示语
    val type: Int,//提示样式(⾏布局样式)
    val bubbleMaxShowNum: Int,//气泡最大展示次数
    val bubbleFrequency: Int,//气泡频次
    val animationDayNum: Int,//展示动画最大天数
    val animationOpenPageNum: Int,//展示动画期间，打开播放页多少次
    val animationShowNum: Int,//展示动画最大次数
    val animationShowSecond: Int,//每隔多少秒进入触发条件

    val skipUrl: String?,//跳转详情页地址
    val notVipText: String?,//未开通卡拉ok提示语
    val notVipButText: String?,//未开通卡拉ok提示按钮文案
    val tryingCloseText: String?,
    val tryingCloseButText: String?,
    val butText: String,
) {
    companion object {
        fun parse(jsonStr: String?): KaraokeTryInfo? {
            // Null or empty text returns null before parsing, so a missing stage yields no prompt;
            // other malformed text makes JSONObject throw to the caller.
            if (null == jsonStr || jsonStr.isEmpty()) {
                return null
            }

            val jsonObject = JSONObject(jsonStr)
            // Missing string keys give an empty string from optString, so even the nullable fields
            // are never null here.
            return KaraokeTryInfo(
                showSecond = jsonObject.optInt("showSecond", -1),
                text = jsonObject.optString("text"),
                type = jsonObject.optInt("type", -1),
                bubbleMaxShowNum = jsonObject.optInt("showNum", -1),
                bubbleFrequency = jsonObject.optInt("openPlayPageNum", -1),
                animationDayNum = jsonObject.optInt("animationDayNum", -1),
                animationOpenPageNum = jsonObject.optInt("animationOpenPageNum", -1),
                animationShowNum = jsonObject.optInt("animationShowNum", -1),
                animationShowSecond = jsonObject.optInt("animationShowSecond", -1),
                skipUrl = jsonObject.optString("skipUrl"),
                notVipText = jsonObject.optString("notVipText"),
                notVipButText = jsonObject.optString("notVipButText"),
                tryingCloseText = jsonObject.optString("tryingCloseText"),
                tryingCloseButText = jsonObject.optString("tryingCloseButText"),
                butText = jsonObject.optString("butText"),
            )
        }

    }
}
