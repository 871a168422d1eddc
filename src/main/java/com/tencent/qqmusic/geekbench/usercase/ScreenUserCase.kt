/*
 * Reports the default display's pixel density and its refresh rate as strings, using the
 * WindowManager service from the stored context. Density has its own fallback to 0f, so a failure
 * there is not treated as an error. A failure while reading the refresh rate reaches the outer
 * catch, and the map then holds only the density.
 */
package com.tencent.qqmusic.geekbench.usercase

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog

class ScreenUserCase(val context: Context) : IHardwareInterface {

    private val TAG = "ScreenUserCase"
    /**
     * 获取屏幕像素密度
     */
    private fun getPixelDensity(): Float {
        // A value of 0 marks density as unavailable, because any exception here is swallowed.
        return try {
            val metrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            metrics.density
        } catch (exception : Exception) {
            0f
        }
    }
    /**
     * 获取刷新率
     */
    private fun getScreenRefreshRate(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // toInt truncates, so 59.94 Hz is reported as 59 and 90.0 as 90.
        return display.refreshRate.toInt()
    }

    /**
     * 获取分辨率
     */
    private fun getScreenResolution(): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    override fun getHardwareInfo(): HashMap<String, String> {
        val hardwareInfo = HashMap<String, String>()
        try {
            hardwareInfo["KEY_SCREEN_DENSITY"] = getPixelDensity().toString()
            hardwareInfo["KEY_SCREEN_RATE"] = getScreenRefreshRate().toString()
            GeekbenchLog.i(TAG, "[getHardwareInfo] Screen_Density = ${hardwareInfo["KEY_SCREEN_DENSITY"]},\nScreen_Rate = ${hardwareInfo["KEY_SCREEN_RATE"]}")
        } catch (exception : Exception){
            GeekbenchLog.e(TAG, exception)
        }
        return hardwareInfo
    }
}
