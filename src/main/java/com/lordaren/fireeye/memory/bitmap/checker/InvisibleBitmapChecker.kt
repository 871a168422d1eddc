package com.lordaren.fireeye.memory.bitmap.checker

import android.graphics.Rect
import android.view.View
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * A bitmap bigger than the threshold held by a view that is not shown on screen.
 */
internal class InvisibleBitmapChecker : IBitmapChecker {
    override fun check(view: View?, info: DrawableInfo?): Boolean {
        if (view == null || info == null) return false
        if (info.allocatedByteSize <= getThreshold()) return false
        return !view.isShown || !view.getGlobalVisibleRect(Rect())
    }

    override fun getThreshold(): Float {
        return MemoryManager.config.exceedInvisibleBitmapSizeThreshold.toFloat()
    }
}
