/*
 * An image view that, in a top-left or bottom-left mode, scales its drawable to fill the content
 * width and crops vertically to keep the top or bottom edge. The mode is read once from
 * attributes, and any mode other than none switches to matrix scaling. The matrix is recomputed on
 * every size change and on every new drawable once the view has a width.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.zenrevik.kwmusiccar.R

class MatrixImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var scaleMode = SCALE_NONE

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MatrixImageView, 0, 0).apply {
            scaleMode = getInt(0, SCALE_NONE)
            if (scaleMode != SCALE_NONE) {
                scaleType = ImageView.ScaleType.MATRIX
            }
            recycle()
        }
    }

    /**
     * Width fixes the scale, e.g. content 300x200 with a 600x800 drawable gives scale 0.5 and a
     * source height of 400. Top-left maps rows 0..400 and bottom-left rows 400..800 onto 300x200,
     * so the FILL fit stays uniform.
     */
    private fun applyScaleMatrix() {
        val drawable = drawable ?: return
        // Reuses the current image matrix when there is one.
        val matrix = imageMatrix ?: Matrix()
        val viewW = width - paddingLeft - paddingRight
        val viewH = height - paddingTop - paddingBottom
        val drawableW = drawable.intrinsicWidth
        val drawableH = drawable.intrinsicHeight

        val scale = viewW.toFloat() / drawableW
        val srcRect = when (scaleMode) {
            SCALE_TOP_LEFT -> RectF(0f, 0f, drawableW.toFloat(), viewH / scale)
            SCALE_BOTTOM_LEFT -> RectF(0f, drawableH - viewH / scale, drawableW.toFloat(), drawableH.toFloat())
            else -> return
        }

        val dstRect = RectF(0f, 0f, viewW.toFloat(), viewH.toFloat())
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL)
        imageMatrix = matrix
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (scaleMode != SCALE_NONE) applyScaleMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Before layout the width is 0, and onSizeChanged applies the matrix later.
        if (scaleMode != SCALE_NONE && width > 0) applyScaleMatrix()
    }

    companion object {
        /**
         * Compared against the integer read from attribute index 0; any other value makes
         * applyScaleMatrix return without changes.
         */
        const val SCALE_NONE = 0
        const val SCALE_TOP_LEFT = 1
        const val SCALE_BOTTOM_LEFT = 2
    }
}
