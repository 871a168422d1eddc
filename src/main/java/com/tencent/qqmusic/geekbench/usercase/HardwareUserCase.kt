/*
 * Copies the three identifiers given to the constructor, together with Build fields and two
 * GeekbenchUtils results, into one flat string map under fixed KEY_ names. Every value is stored
 * as a string, and the 64-bit flag is encoded as "1" or "0". Any exception is logged, and the map
 * comes back holding only the entries put before the throw.
 */
package com.tencent.qqmusic.geekbench.usercase

import android.os.Build
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog
import com.tencent.qqmusic.geekbench.tools.GeekbenchUtils

/**
 * osType arrives here already as a String, so the caller converts it, for example from the Int in
 * InitConfig.
 */
class HardwareUserCase(private val deviceId:String, private val osType:String, private val channelID:String) : IHardwareInterface {

    private val TAG = "HardwareUserCase"
    override fun getHardwareInfo(): HashMap<String, String> {
        val hardwareInfo = HashMap<String, String>()
        try {
            hardwareInfo["KEY_DEVICE_ID"] = deviceId
            hardwareInfo["KEY_OS_TYPE"] = osType
            hardwareInfo["KEY_CHANNEL_ID"] = channelID
            hardwareInfo["KEY_BUILD_HARDWARE"] = Build.HARDWARE
            hardwareInfo["KEY_BUILD_PRODUCT"] = Build.PRODUCT
            hardwareInfo["KEY_BUILD_DEVICE"] = Build.DEVICE
            hardwareInfo["KEY_BUILD_BOARD"] = Build.BOARD
            hardwareInfo["KEY_BUILD_BRAND"] = Build.BRAND
            hardwareInfo["KEY_BUILD_MANUFACTURER"] = Build.MANUFACTURER
            hardwareInfo["KEY_BUILD_MODEL"] = Build.MODEL
            hardwareInfo["KEY_SUPPORT_64"] = if (GeekbenchUtils.support64()) "1" else "0"
            hardwareInfo["KEY_ANDROID_VERSION"] = Build.VERSION.RELEASE
            // The ROM value is the ro.product.name system property, which is not the same as
            // Build.PRODUCT above.
            hardwareInfo["KEY_ANDROID_ROM"] = GeekbenchUtils.getSystemProperties("ro.product.name")
            // Logs the hardware fields but not the three identifiers or KEY_BUILD_BRAND.
            GeekbenchLog.i(TAG, "Build.HARDWARE = ${hardwareInfo["KEY_BUILD_HARDWARE"]},\n" +
                    "Build.PRODUCT = ${hardwareInfo["KEY_BUILD_PRODUCT"]},\n" +
                    "Build.DEVICE = ${hardwareInfo["KEY_BUILD_DEVICE"]},\n" +
                    "Build.BOARD = ${hardwareInfo["KEY_BUILD_BOARD"]},\n" +
                    "Build.MANUFACTURER = ${hardwareInfo["KEY_BUILD_MANUFACTURER"]},\n" +
                    "Build.MODEL = ${hardwareInfo["KEY_BUILD_MODEL"]},\n" +
                    "support64 = ${hardwareInfo["KEY_SUPPORT_64"]},\n" +
                    "Android_Version = ${hardwareInfo["KEY_ANDROID_VERSION"]}\n" +
                    "Android_Rom = ${hardwareInfo["KEY_ANDROID_ROM"]}")
        } catch (exception : Exception){
            GeekbenchLog.e(TAG, exception)
        }
        return hardwareInfo
    }
}
