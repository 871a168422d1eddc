/*
 * Holds the batch size, report delay and sampling map that drive business reporting, defaulting to
 * 10 items and 5000 ms. toJsonString and the string constructor use the same three keys, so a
 * saved string restores the same values, while update overwrites fields in place from partial
 * input.
 */
package com.tencent.rdelivery.businessreport

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class ReportConfig {
    companion object {

        private const val JSON_KEY_MAX_BATCH_SIZE = "maxBatchSize"

        private const val JSON_KEY_REPORT_DELAY = "reportDelay"

        private const val JSON_KEY_SAMPLING_MAP = "samplingMap"

        private const val DEFAULT_BATCH_SIZE = 10  // 默认批次大小

        private const val DEFAULT_REPORT_DELAY = 5 * 1000L  // 默认上报延迟，单位毫秒
    }

    var maxBatchSize: Int = DEFAULT_BATCH_SIZE  // 上报的每批次的最大数量

    var reportDelay: Long = DEFAULT_REPORT_DELAY  // 上报延迟，单位毫秒

    var samplingMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    constructor()

    fun toJsonString(): String {
        val jsonObject = JSONObject()
        jsonObject.put(JSON_KEY_MAX_BATCH_SIZE, maxBatchSize)
        jsonObject.put(JSON_KEY_REPORT_DELAY, reportDelay)
        jsonObject.put(JSON_KEY_SAMPLING_MAP, JSONObject(samplingMap.toMap()))
        return jsonObject.toString()
    }

    /**
     * Any parse error is swallowed; fields read before it keep their parsed values and the rest
     * stay at defaults.
     */
    constructor(jsonString: String) {
        try {
            val jsonObject = JSONObject(jsonString)
            maxBatchSize = jsonObject.optInt(JSON_KEY_MAX_BATCH_SIZE, DEFAULT_BATCH_SIZE)
            reportDelay = jsonObject.optLong(JSON_KEY_REPORT_DELAY, DEFAULT_REPORT_DELAY)

            val samplingMapJson = jsonObject.optJSONObject(JSON_KEY_SAMPLING_MAP)
            samplingMapJson?.keys()?.let { keys ->
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = samplingMapJson.getString(key)
                    samplingMap[key] = value
                }
            }
        } catch (e: Throwable) {
            // 解析失败时保留已读取的值
        }
    }

    fun update(maxBatchSize: Int?, reportDelay: Int?, samplingMap: Map<String, String>?) {
        // Null, zero or negative values keep the current setting, so update(null, 0, null) on a
        // new instance leaves the delay at 5000 ms.
        this.maxBatchSize = if (maxBatchSize != null && maxBatchSize > 0) maxBatchSize else this.maxBatchSize
        this.reportDelay = if (reportDelay != null && reportDelay > 0) reportDelay * 1L else this.reportDelay
        // A non-empty map replaces all existing entries instead of merging; null or empty leaves
        // them untouched.
        if (samplingMap != null && samplingMap.isNotEmpty()) {
            this.samplingMap.clear()
            this.samplingMap.putAll(samplingMap)
        }
    }
}
