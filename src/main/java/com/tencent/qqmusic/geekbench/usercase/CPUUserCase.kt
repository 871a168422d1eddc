/*
 * Builds a map of processor facts: the core count the runtime reports, a frequency from
 * GeekbenchUtils, and a brand and model. On API 31 (S) and later the brand and model come straight
 * from the Build SoC fields. On older devices the brand is Build.HARDWARE and the model is chosen
 * from system properties. All collection runs inside one try block, so an exception returns a map
 * holding only the keys written before the failure.
 */
package com.tencent.qqmusic.geekbench.usercase

import android.os.Build
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog
import com.tencent.qqmusic.geekbench.tools.GeekbenchUtils

class CPUUserCase : IHardwareInterface {

    private val TAG = "CPUUserCase"

    /**
     * The system properties probed on older devices, in order. A later entry that passes the
     * filter replaces an earlier match.
     */
    private val CPU_PROPERTY_LIST: List<String> = listOf("ro.soc.model", "ro.board.platform", "ro.mediatek.platform")
    /**
     * 获取CPU信息
     */
    override fun getHardwareInfo(): HashMap<String, String> {
        val hardwareInfo = HashMap<String, String>()
        try {
            hardwareInfo["KEY_CPU_CORE_COUNT"] = Runtime.getRuntime().availableProcessors().toString()
            hardwareInfo["KEY_CPU_FREQUENCY"] = GeekbenchUtils.getCpuFrequency().toString()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                hardwareInfo["KEY_CPU_BRAND"] = Build.SOC_MANUFACTURER
                hardwareInfo["KEY_CPU_MODEL"] = Build.SOC_MODEL
            } else {
                // Stays "unknown" unless some property passes the filter below. If ro.soc.model
                // and ro.mediatek.platform both contain digits, the mediatek value is kept because
                // it is read last.
                var getRealModelCPU = "unknown";
                for (cpuModel in CPU_PROPERTY_LIST) {
                    val model = GeekbenchUtils.getSystemProperties(cpuModel)
                    GeekbenchLog.i(TAG, "$cpuModel = $model")
                    if ("unknown" != model && GeekbenchUtils.containsDigit(model)) {
                        getRealModelCPU = model
                    }
                }
                hardwareInfo["KEY_CPU_BRAND"] = Build.HARDWARE
                hardwareInfo["KEY_CPU_MODEL"] = getRealModelCPU
            }
            GeekbenchLog.i(TAG, "[getHardwareInfo] CPU Brand = ${hardwareInfo["KEY_CPU_BRAND"]}, CPU Model = ${hardwareInfo["KEY_CPU_MODEL"]}, CPU Core Count = ${hardwareInfo["KEY_CPU_CORE_COUNT"]}, CPU FREQUENCY = ${hardwareInfo["KEY_CPU_FREQUENCY"]}")
        } catch (exception : Exception){
            GeekbenchLog.e(TAG, exception)
        }
        return hardwareInfo
    }
}
