package com.lordaren.fireeye.memory.bitmap.provider

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * The bitmap of the state a StateListDrawable shows now.
 */
class StateListDrawableSizeProvider : AbstractDrawableSizeProvider() {
    override fun type(): String = "StateListDrawable"

    override fun getDrawableInfo(drawable: Drawable, showType: Int): DrawableInfo? {
        if (drawable !is StateListDrawable) return null
        val current = drawable.current as? BitmapDrawable ?: return null
        val bitmap = current.bitmap ?: return null
        if (bitmap.isRecycled) return null
        return DrawableInfo(bitmap.width, bitmap.height, showType, bitmap.allocationByteCount)
    }
}
