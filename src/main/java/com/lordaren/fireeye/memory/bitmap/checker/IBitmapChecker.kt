package com.lordaren.fireeye.memory.bitmap.checker

import android.view.View
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * Decides whether a view's bitmap is worth reporting.
 */
interface IBitmapChecker {
    fun check(view: View?, info: DrawableInfo?): Boolean

    fun getThreshold(): Float
}
