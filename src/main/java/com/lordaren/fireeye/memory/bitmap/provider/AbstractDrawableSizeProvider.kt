package com.lordaren.fireeye.memory.bitmap.provider

import android.graphics.drawable.Drawable
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * Reads the bitmap size of one kind of drawable; null for drawables of other kinds.
 */
abstract class AbstractDrawableSizeProvider {
    /** The kind handled; one provider per kind. */
    abstract fun type(): String

    protected abstract fun getDrawableInfo(drawable: Drawable, showType: Int): DrawableInfo?

    fun checkBackground(drawable: Drawable?): DrawableInfo? {
        return drawable?.let { getDrawableInfo(it, DrawableInfo.TYPE_BACKGROUND) }
    }

    fun checkSrc(drawable: Drawable?): DrawableInfo? {
        return drawable?.let { getDrawableInfo(it, DrawableInfo.TYPE_SRC) }
    }
}
