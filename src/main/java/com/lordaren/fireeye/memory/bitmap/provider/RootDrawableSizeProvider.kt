package com.lordaren.fireeye.memory.bitmap.provider

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.LayerDrawable
import android.os.Build
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * Bitmaps inside wrapping drawables (layers, wrappers): the biggest one found beneath.
 */
class RootDrawableSizeProvider : AbstractDrawableSizeProvider() {
    override fun type(): String = "RootDrawable"

    override fun getDrawableInfo(drawable: Drawable, showType: Int): DrawableInfo? {
        if (drawable is BitmapDrawable) return null
        val bitmapDrawable = findBitmapDrawable(drawable, 0) ?: return null
        val bitmap = bitmapDrawable.bitmap ?: return null
        if (bitmap.isRecycled) return null
        return DrawableInfo(bitmap.width, bitmap.height, showType, bitmap.allocationByteCount)
    }

    private fun findBitmapDrawable(drawable: Drawable?, depth: Int): BitmapDrawable? {
        if (drawable == null || depth > MAX_DEPTH) return null
        if (drawable is BitmapDrawable) return drawable
        if (drawable is LayerDrawable) {
            var biggest: BitmapDrawable? = null
            for (i in 0 until drawable.numberOfLayers) {
                val found = findBitmapDrawable(drawable.getDrawable(i), depth + 1) ?: continue
                if (biggest == null || found.bitmap.allocationByteCount > biggest.bitmap.allocationByteCount) {
                    biggest = found
                }
            }
            return biggest
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is DrawableWrapper) {
            return findBitmapDrawable(drawable.drawable, depth + 1)
        }
        return null
    }

    companion object {
        private const val MAX_DEPTH = 5
    }
}
