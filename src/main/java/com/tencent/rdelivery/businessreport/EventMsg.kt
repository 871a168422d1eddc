/*
 * Holds one reported event's fields and converts it to and from the JSON object placed in a
 * report's msg_list. toJsonObject writes the fields under snake_case keys, and fromJson reads them
 * back into a new instance. The copy constructor duplicates an event, giving the copy its own
 * extInfo map.
 */
package com.tencent.rdelivery.businessreport

import org.json.JSONObject

class EventMsg() {

    var eventName: String = ""
    var errCode: Int = 0
    var cost: Long = 0
    var sampling: Int = 1
    var configKey: String = ""
    var subTaskId: String = ""
    var systemId: String = ""
    var appVer: String = ""
    var sysVer: String = ""
    var sdkVer: String = ""
    var netType: Int = -1
    var eventTime: Long = 0
    var retryCount: Int = 0
    var uuid: String = ""
    var extInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Copies every field; extInfo gets a new map, so later edits to either event's extInfo don't
     * show in the other.
     */
    constructor(eventMsg: EventMsg) : this() {
        this.eventName = eventMsg.eventName
        this.errCode = eventMsg.errCode
        this.cost = eventMsg.cost
        this.sampling = eventMsg.sampling
        this.configKey = eventMsg.configKey
        this.subTaskId = eventMsg.subTaskId
        this.systemId = eventMsg.systemId
        this.appVer = eventMsg.appVer
        this.sysVer = eventMsg.sysVer
        this.sdkVer = eventMsg.sdkVer
        this.netType = eventMsg.netType
        this.eventTime = eventMsg.eventTime
        this.retryCount = eventMsg.retryCount
        this.uuid = eventMsg.uuid
        this.extInfo = eventMsg.extInfo.toMutableMap()
    }

    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.putOpt("event_name", eventName)
        json.putOpt("err_code", errCode)
        json.putOpt("cost", cost)
        json.putOpt("sampling", sampling)
        // config_key, sub_task_id and ext_info are left out when empty, while all other keys are
        // always written, even with default values.
        if (configKey.isNotEmpty()) json.putOpt("config_key", configKey)
        if (subTaskId.isNotEmpty()) json.putOpt("sub_task_id", subTaskId)
        json.putOpt("system_id", systemId)
        json.putOpt("app_ver", appVer)
        json.putOpt("sys_ver", sysVer)
        json.putOpt("sdk_ver", sdkVer)
        json.putOpt("net_type", netType)
        json.putOpt("event_time", eventTime)
        json.putOpt("retry_count", retryCount)
        json.putOpt("event_uuid", uuid)
        json.putOpt("ext_info", if (extInfo.isNotEmpty()) JSONObject(extInfo.toMap()) else null)
        return json
    }

    companion object {
        /**
         * Missing keys fall back to org.json defaults, not this class's own: absent sampling
         * becomes 0 rather than 1 and absent net_type 0 rather than -1, while absent strings
         * become empty.
         */
        fun fromJson(jsonObject: JSONObject): EventMsg {
            val eventMsg = EventMsg()
            eventMsg.eventName = jsonObject.optString("event_name", "")
            eventMsg.errCode = jsonObject.optInt("err_code")
            eventMsg.cost = jsonObject.optLong("cost")
            eventMsg.sampling = jsonObject.optInt("sampling")
            eventMsg.configKey = jsonObject.optString("config_key")
            eventMsg.subTaskId = jsonObject.optString("sub_task_id")
            eventMsg.systemId = jsonObject.optString("system_id", "")
            eventMsg.appVer = jsonObject.optString("app_ver", "")
            eventMsg.sysVer = jsonObject.optString("sys_ver", "")
            eventMsg.sdkVer = jsonObject.optString("sdk_ver", "")
            eventMsg.netType = jsonObject.optInt("net_type")
            eventMsg.eventTime = jsonObject.optLong("event_time")
            eventMsg.retryCount = jsonObject.optInt("retry_count")
            eventMsg.uuid = jsonObject.optString("event_uuid")
            // Each ext_info value is read as a string; when ext_info is absent the map is empty,
            // matching what toJsonObject omits.
            eventMsg.extInfo = jsonObject.optJSONObject("ext_info")?.let { extObj ->
                extObj.keys()
                    .asSequence()
                    .map { it to extObj.getString(it) }
                    .toMap()
            }?.toMutableMap() ?: mutableMapOf()
            return eventMsg
        }
    }
}
