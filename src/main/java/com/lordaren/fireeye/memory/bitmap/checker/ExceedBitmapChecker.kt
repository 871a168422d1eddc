/*
 * Decides whether a drawable is much larger than the view showing it. The bitmap's pixel count
 * must reach the view's area times a configurable factor, and its allocated byte size must also
 * exceed a configured threshold. A null view or info, or a view with zero or negative width or
 * height, is never flagged.
 */
package com.lordaren.fireeye.memory.bitmap.checker

import android.view.View

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * 判断是否为超限位图
 *  1.位图超限因子可配，当前最小为1.2
 *  2.bitmap的尺寸大于view尺寸
 *  3.位图的存储空间大于阈值
 */
internal class ExceedBitmapChecker : IBitmapChecker {
    override fun check(view: View?, info: DrawableInfo?): Boolean {
        var result = false
        if (view == null || view.width <= 0 || view.height <= 0 || info == null) return false
        //1.当前限制bitmap大小必须超过一定的大小限制
        val factor = getThreshold()
        val viewWidth = view.width
        val viewHeight = view.height
        val bitWidth = info.width
        val bitHeight = info.height
        val bitmapSize = bitWidth * bitHeight
        //2.bitmap像素数不小于view面积乘以超限因子
        if (bitmapSize >= viewWidth * viewHeight * factor) {
            //3.bitmap的存储空间必须大于配置的阈值
            if (info.allocatedByteSize > MemoryManager.config.exceedInvisibleBitmapSizeThreshold) {
                result = true
            }
        }
        return result
    }

    /**
     * Configured factors below 1.2 are raised to 1.2: 1.0 yields 1.2, while 2.0 stays 2.0.
     */
    override fun getThreshold(): Float {
        MemoryManager.config.apply {
            exceedBitmapThresholdFactor.let {
                if (it < DEFAULT_MIN_EXCEED_FACTOR) return DEFAULT_MIN_EXCEED_FACTOR
                return it
            }
        }
    }

    companion object {
        private const val DEFAULT_MIN_EXCEED_FACTOR = 1.2f
    }
}
