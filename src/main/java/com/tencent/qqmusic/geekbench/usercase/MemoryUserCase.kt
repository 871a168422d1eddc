/*
 * Reports the device's total RAM and currently available RAM in whole megabytes, read from
 * ActivityManager.MemoryInfo.
 */
package com.tencent.qqmusic.geekbench.usercase

import android.app.ActivityManager
import android.content.Context
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog

class MemoryUserCase(val context: Context) : IHardwareInterface {

    private val TAG = "MemoryUserCase"

    private fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    override fun getHardwareInfo(): HashMap<String, String> {
        val hardwareInfo = HashMap<String, String>()
        try {
            // Integer division by 1,048,576 truncates toward zero. For example, 4,294,967,296
            // bytes gives "4096" and 3,000,000,000 gives "2861". getMemoryInfo runs again for the
            // next key, so the two values come from separate snapshots.
            hardwareInfo["KEY_MAX_RAM"] = (getMemoryInfo(context).totalMem / (1024 * 1024)).toString()
            hardwareInfo["KEY_AVA_RAM"] = (getMemoryInfo(context).availMem / (1024 * 1024)).toString()
            GeekbenchLog.i(TAG, "MaxRam = ${hardwareInfo["KEY_MAX_RAM"]}, AvaRam = ${hardwareInfo["KEY_AVA_RAM"]}")
        } catch (exception : Exception){
            GeekbenchLog.e(TAG, exception)
        }
        return hardwareInfo
    }
}
