/*
 * ConstraintLayout that passes measure, layout and draw straight to its superclass, while keeping
 * a flag that is true from a requestLayout call until the next onDraw.
 */
package cn.zenrevik.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Needs a non-null AttributeSet, such as the one passed when the view is inflated from XML.
 */
class MainViewMonitor(context: Context, str: AttributeSet) : ConstraintLayout(context, str) {
    private var layoutRequested = false

    override fun onDraw(canvas: Canvas) {
        if (layoutRequested) {
            layoutRequested = false
        }
        val uptimeMillis = System.currentTimeMillis()
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val uptimeMillis = System.currentTimeMillis()
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val uptimeMillis = System.currentTimeMillis()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun requestLayout() {
        if (!layoutRequested) {
            layoutRequested = true
        }
        super.requestLayout()
    }

    companion object {
    }
}
