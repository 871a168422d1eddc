/*
 * Holds one pending performance report as a JSON params object, a random uuid, an occurrence
 * timestamp and a cache row id, and turns it into a PerformanceUpload. The two generate helpers
 * build the plugin-base-info object and the attachment array that callers store in params under
 * the matching keys. fillPerformanceUpload later reads those same field names back out, and it
 * copies each section only when its key is present.
 */
package com.lordaren.fireeye.lib.base.report

import android.content.Context

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUpload
import com.lordaren.fireeye.lib.base.util.Utils

import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报数据
 */
data class ReportData(var params: JSONObject = JSONObject()) {
    /**
     * Generated per instance. Only params is in the primary constructor, so the data class equals,
     * hashCode and copy ignore uuid, occurTime and dbId. Two reports with equal params therefore
     * compare equal even with different uuids, and a copy gets a fresh uuid.
     */
    var uuid = UUID.randomUUID().toString()

    /**
     * Milliseconds since the epoch, taken when the object is constructed.
     */
    var occurTime = System.currentTimeMillis()

    /**
     * ReportMachine treats -1 as a report not read back from the cache store, and any other value
     * as the id of a cached row.
     */
    var dbId = -1

    /**
     * Prints only params, leaving out uuid, occurTime and dbId.
     */
    override fun toString(): String {
        return "ReportData(params=$params)"
    }

    companion object {
        /**
         * Each key names one section of params; fillPerformanceUpload reads a section it handles
         * only when its key is present.
         */
        const val KEY_PERF_PLUGIN_BASE_INFO = "key_fire_eye_perf_pbi"
        const val KEY_PERF_USER_ID = "key_fire_eye_ui"
        const val KEY_PERF_DEVICE_ID = "key_fire_eye_di"
        const val KEY_PERF_ATTACH_FILE = "key_fire_eye_af"
        const val KEY_PERF_VALUE_MAP = "key_fire_eye_vm"
        const val KEY_PERF_USER_MAP = "key_fire_eye_um"
        const val KEY_PERF_DEVICE_LEVEL = "key_fire_eye_dl"
        const val KEY_PERF_CUSTOM_DATA = "key_fire_eye_perf_cd"

        /**
         * Copies the sections found in params onto performanceUpload. The org.json getters throw
         * JSONException when a present key holds the wrong type or a nested field is missing. That
         * exception propagates to the caller and leaves the upload partly filled.
         */
        @JvmStatic
        fun fillPerformanceUpload(
            context: Context,
            performanceUpload: PerformanceUpload,
            reportData: ReportData
        ) {
            if (reportData.params.has(KEY_PERF_PLUGIN_BASE_INFO)) {
                val jsonObject = reportData.params.getJSONObject(KEY_PERF_PLUGIN_BASE_INFO)
                performanceUpload.type = jsonObject.getString("type")
                performanceUpload.sourceVia = jsonObject.getString("sourceVia")
                performanceUpload.sourceViaVer = jsonObject.getString("sourceViaVer")
                performanceUpload.perfName = jsonObject.getString("perfName")
            }
            // perfuid always comes from the random uuid, and mergeCount is fixed at 1, so each
            // upload stands for exactly one report.
            performanceUpload.perfuid = reportData.uuid
            FireEyeLog.d("ReportData", "perfuid:${reportData.uuid}")
            performanceUpload.mergeCount = 1
            if (reportData.params.has(KEY_PERF_USER_ID)) {
                performanceUpload.userid = reportData.params.getString(KEY_PERF_USER_ID)
            }
            if (reportData.params.has(KEY_PERF_DEVICE_ID)) {
                performanceUpload.deviceId = reportData.params.getString(KEY_PERF_DEVICE_ID)
            }
            if (reportData.params.has(KEY_PERF_ATTACH_FILE)) {
                // A present key replaces attaches with a new list even when the array is empty.
                // Entries whose encoding returns null are skipped, so attaches can hold fewer
                // items than the array.
                performanceUpload.attaches = ArrayList()
                val attach = reportData.params.getJSONArray(KEY_PERF_ATTACH_FILE)
                if (attach.length() > 0) {
                    for (i in 0 until attach.length()) {
                        val jsonObject = attach.getJSONObject(i)
                        Utils.encodeZipAttachment(
                            jsonObject.getString("fileName"),
                            context,
                            jsonObject.getString("filePath")
                        )?.let {
                            performanceUpload.attaches.add(
                                it
                            )
                        }
                    }
                }
            }
            if (reportData.params.has(KEY_PERF_VALUE_MAP)) {
                // Every value goes through optString, so numbers and booleans arrive in their
                // string form; for example, 12 becomes "12".
                performanceUpload.valueMap = HashMap()
                val obj = reportData.params.getJSONObject(KEY_PERF_VALUE_MAP)
                if (obj.length() > 0) {
                    val keys = obj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        performanceUpload.valueMap.put(key, obj.optString(key))
                    }
                }
            }
            if (reportData.params.has(KEY_PERF_USER_MAP)) {
                // Built the same way as valueMap, from the user map section.
                performanceUpload.userMap = HashMap()
                val obj = reportData.params.getJSONObject(KEY_PERF_USER_MAP)
                if (obj.length() > 0) {
                    val keys = obj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        performanceUpload.userMap.put(key, obj.optString(key))
                    }
                }
            }
            if (reportData.params.has(KEY_PERF_CUSTOM_DATA)) {
                // The custom object is sent as the UTF-8 bytes of its JSON text.
                performanceUpload.moreInfo =
                    reportData.params.getJSONObject(KEY_PERF_CUSTOM_DATA).toString()
                        .toByteArray()
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun generatePerfAttachData(files: List<IssueFile>): JSONArray {
            // Each entry holds fileName and filePath, the two fields read by fillPerformanceUpload
            // and ReportMachine.deleteAttachFiles. An empty list gives an empty array.
            val jsonArray = JSONArray()
            for (file in files) {
                val obj = JSONObject()
                obj.put("fileName", file.fileName)
                obj.put("filePath", file.filePath)
                jsonArray.put(obj)
            }
            return jsonArray
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun generatePerfPluginBaseInfo(
            type: String,
            sourceVia: String,
            sourceViaVer: String,
            perfName: String
        ): JSONObject {
            // These field names must match those read under KEY_PERF_PLUGIN_BASE_INFO in
            // fillPerformanceUpload.
            val result = JSONObject()
            result.put("type", type)
            result.put("sourceVia", sourceVia)
            result.put("sourceViaVer", sourceViaVer)
            result.put("perfName", perfName)
            return result
        }
    }
}
