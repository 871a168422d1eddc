package com.lordaren.fireeye.lib.base.protocol

import android.content.Context
import android.os.Build
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfRequestPkg
import com.lordaren.fireeye.lib.base.protocol.fireeye.UserInfo
import com.lordaren.fireeye.lib.base.protocol.fireeye.UserInfoPackage
import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct
import com.lordaren.fireeye.lib.base.report.uv.UserInfoBean
import com.lordaren.fireeye.lib.base.util.NetworkUtil

/**
 * Encodes the report structs to bytes and back, and wraps a payload in the request envelope.
 */
object ProtocolHelper {
    private const val TAG = "ProtocolHelper"

    fun encodeJceStruct(struct: JceStruct?): ByteArray? {
        if (struct == null) {
            return null
        }
        return try {
            val os = JceOutputStream()
            struct.writeTo(os)
            os.toByteArray()
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[encodeJceStruct] err=", t)
            null
        }
    }

    fun <T : JceStruct> decode2JceStruct(data: ByteArray?, clazz: Class<T>): T? {
        if (data == null || data.isEmpty()) {
            return null
        }
        return try {
            val struct = clazz.newInstance()
            struct.readFrom(JceInputStream(data))
            struct
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[decode2JceStruct] err=", t)
            null
        }
    }

    fun encodeUserInfoPackage(
        beans: List<UserInfoBean>?,
        enablePluginTypes: List<String>?,
        safeModePlugins: List<String>?,
        uploadType: Int
    ): UserInfoPackage? {
        if (beans == null || beans.isEmpty()) {
            return null
        }
        val pkg = UserInfoPackage()
        pkg.list = ArrayList()
        for (bean in beans) {
            val info = UserInfo()
            info.type = bean.type.toByte()
            info.processName = bean.processName ?: ""
            info.userId = bean.userName ?: ""
            info.recordTime = bean.recordTime
            info.uploadTime = if (bean.uploadTime > 0) bean.uploadTime else System.currentTimeMillis()
            info.version = bean.verName ?: ""
            info.coldStart = bean.coldStart == 1
            info.isFrontProcess = bean.isFrontProcess
            info.currentActivity = bean.currentActivityName
            val values = HashMap<String, String>()
            bean.userKeyValue?.forEach { (k, v) -> values[k] = v ?: "" }
            bean.serverKeyValue?.let { values.putAll(it) }
            values["A19"] = "${bean.resumeTime}"
            values["A20"] = "${bean.pauseTime}"
            values["A21"] = "${bean.lastSessionTime}"
            values["A22"] = "${bean.intervalOfColdLaunch}"
            info.valueMap = values
            pkg.list.add(info)
        }
        pkg.enablePluginTypes = enablePluginTypes?.let { ArrayList(it) }
        pkg.safeModePlugins = safeModePlugins?.let { ArrayList(it) }
        pkg.uploadType = uploadType
        return pkg
    }

    fun encode2RequestPkg(context: Context?, cmd: Int, data: ByteArray?): PerfRequestPkg? {
        if (context == null || data == null) {
            return null
        }
        return try {
            val info = Global.comInfo
            PerfRequestPkg().apply {
                platformId = info.platformId
                prodId = info.appId
                bundleId = info.packageName ?: context.packageName
                version = info.appVersion
                channel = ""
                sdkId = info.sdkId
                sdkVer = info.sdkVersion
                this.cmd = cmd
                sBuffer = data
                model = info.model
                osVer = Build.VERSION.RELEASE
                deviceId = info.deviceId ?: ""
                uploadTime = System.currentTimeMillis()
                networkType = if (NetworkUtil.isWifiNetwork(context)) "wifi" else "mobile"
                reserved = HashMap()
            }
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[encode2RequestPkg] err=", t)
            null
        }
    }
}
