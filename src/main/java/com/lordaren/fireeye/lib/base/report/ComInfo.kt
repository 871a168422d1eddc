/*
 * Collects the device and app facts sent with reports. Most properties load on first read through
 * their getters and cache the result in the backing field. Null or -1 marks a value as not yet
 * loaded, and many lookups use Global.app. Reading appVersion also fills manifestVersionName and
 * manifestVersionCode, so both stay empty until it is read. Assigning a property first skips its
 * lookup, and the getters have no locking.
 */
package com.lordaren.fireeye.lib.base.report

import android.text.TextUtils
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.util.AppInfo
import com.lordaren.fireeye.lib.base.util.DeviceInfo
import com.lordaren.fireeye.lib.base.util.Utils

class ComInfo {
    var appVersion: String = ""
        get() {
            // An empty field means not loaded. If Global.app or the package info is null, the
            // field stays empty and the lookup runs again on the next read.
            if (TextUtils.isEmpty(field)) {
                Global.app?.let {
                    val info = AppInfo.getPackageInfo(it)
                    info?.let { i ->
                        field = i.versionName
                        manifestVersionName = i.versionName
                        manifestVersionCode = i.versionCode.toString()
                    }
                }
            }
            return field
        }
    var sdkVersion: String = "2.4.34.54"
    var deviceId: String? = null
        get() {
            if (field == null) {
                // When autoGetAndroidId is false, "unknown" is returned without caching it, so
                // turning the flag on later lets the next read fetch the Android id.
                if (autoGetAndroidId) {
                    field = DeviceInfo.getAndroidId(Global.app)
                } else {
                    return "unknown"
                }
            }
            return field
        }
    var model: String = "unknown"
    var cpuType: String? = null
        get() {
            // If the lookup returns null, nothing is cached and every read repeats it, as with the
            // other null-checked getters.
            if (field == null) {
                field = DeviceInfo.getCpuAbi(Global.app, true)
            }
            return field
        }
    var cpuName: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getCpuName(Global.app)
            }
            return field
        }
    var is64Bit: Boolean? = null
        get() {
            if (field == null) {
                field = Utils.isForkFromZygote64()
            }
            return field
        }
    var totalRam: Long = -1
        get() {
            // -1 means not loaded, so a lookup that itself returns -1 runs again on each read.
            if (field == -1L) {
                field = DeviceInfo.getRamTotalSize()
            }
            return field
        }
    var totalRom: Long = -1L
        get() {
            if (field == -1L) {
                field = DeviceInfo.getRomTotalSize()
            }
            return field
        }
    var totalSdcard: Long = -1L
        get() {
            if (field == -1L) {
                field = DeviceInfo.getTotalSdCard()
            }
            return field
        }
    var countryName: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getCountry()
            }
            return field
        }
    var osVersion: String? = null
        get() {
            if (field == null) {
                // Produces text such as "Android 13, level 33".
                field = "Android ${DeviceInfo.getVersion()}, level ${DeviceInfo.getApiLevelInt()}"
            }
            return field
        }
    var isRoot: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.isDeviceRooted()
            }
            return field
        }
    var romId: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getRomFingerPrint(Global.app)
            }
            return field
        }
    var brand: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getBrand()
            }
            return field
        }
    var packageName: String? = null
        get() {
            if (field == null) {
                field = AppInfo.getPackageName(Global.app)
            }
            return field
        }
    var processName: String? = null
        get() {
            if (field == null) {
                // Looks up the name of the process this code runs in, by its own pid.
                field = AppInfo.getProcessName(Global.app, android.os.Process.myPid())
            }
            return field
        }
    var isVmDevice: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.isVmDevice(Global.app)
            }
            return field
        }
    var hasHookFrame: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.hasHookFrame(Global.app)
            }
            return field
        }
    val userData = mutableMapOf<String, String>()
    /**
     * Returns a new map, so later edits to userData do not change the copy and edits to the copy
     * do not reach userData.
     */
    fun getUserDataCopy(): MutableMap<String, String> {
        return userData.toMutableMap()
    }

    var deviceLevel: String? = null
    var platformId = 1
    var sdkId = "com.lordaren.fireeye"
    var appId = ""
    var userId = "10000"
    var appName: String? = null
    var rdmUuid: String? = null
    var manifestVersionName = ""
    var manifestVersionCode = ""
    /**
     * Read only by the deviceId getter.
     */
    var autoGetAndroidId = true
}
