package com.lordaren.fireeye.memory.bitmap.provider

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

class BitmapDrawableSizeProvider : AbstractDrawableSizeProvider() {
    override fun type(): String = "BitmapDrawable"

    override fun getDrawableInfo(drawable: Drawable, showType: Int): DrawableInfo? {
        if (drawable !is BitmapDrawable) return null
        val bitmap = drawable.bitmap ?: return null
        if (bitmap.isRecycled) return null
        return DrawableInfo(bitmap.width, bitmap.height, showType, bitmap.allocationByteCount)
    }
}
