/*
 * Draws a loading placeholder: a faint rounded rectangle filling the bounds, under a centred ring
 * with a short arc notch cut out of it. Paths are rebuilt when bounds, state or corner radii
 * change, and draw only replays them. Bounds and state changes also notify the optional listener
 * before rebuilding, while corner-radius changes do not.
 */
package app.spectrum

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.min

class PlaceholderDrawable : Drawable() {

    private val fillColor = "#20909090"
    private val strokeColor = "#10909090"

    /**
     * Only seeds the initial radii, so corners are square until setCornerRadii is called.
     */
    private var cornerRadius: Float = 0.0F
    /**
     * Outer ring radius as a fraction of half the shorter side; innerRatio is the hole radius as a
     * fraction of the outer radius.
     */
    private val ringRatio = 0.65F
    private val innerRatio = 0.25F

    private var listener: SpectrumListener? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(fillColor)
        style = Paint.Style.FILL
    }

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(strokeColor)
        style = Paint.Style.FILL
    }

    private val shapePath = Path()
    private val boundsPath = Path()
    /**
     * Eight values, an x and y radius per corner, in the top-left, top-right, bottom-right,
     * bottom-left order addRoundRect expects.
     */
    private var cornerRadii: FloatArray = FloatArray(8) { cornerRadius }

    private fun rebuild() {
        // The listener gets the live radii array and is called before the paths are rebuilt.
        listener?.onFrameData(bounds.width(), bounds.height(), cornerRadii)
        buildPaths(bounds)
        invalidateSelf()
    }

    private fun buildPaths(rect: Rect) {
        val width = rect.width()
        val height = rect.height()
        // Empty or negative bounds keep the previous paths; draw skips such bounds too.
        if (width <= 0 || height <= 0) return
        boundsPath.reset()
        val rectF = RectF(rect)
        boundsPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW)

        shapePath.reset()

        val centerX = rect.exactCenterX()
        val centerY = rect.exactCenterY()
        val minSide = min(width, height)
        // Example: bounds 200x100 give minSide 100, outer radius 32.5, inner radius 8.125, stroke
        // width 4.875 and arc radius 22.75.
        val outerRadius = (minSide / 2f) * ringRatio
        val innerRadius = outerRadius * innerRatio

        val outerCircle = Path().apply {
            addCircle(centerX, centerY, outerRadius, Path.Direction.CW)
        }
        val innerCircle = Path().apply {
            addCircle(centerX, centerY, innerRadius, Path.Direction.CW)
        }

        val centerStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = innerRadius * 0.6F
        }
        val arcMarkPath = Path().apply {
            val arcRadius = outerRadius * 0.7F
            // Android angles run clockwise from three o'clock, so 200° to 253° spans the
            // upper-left of the ring.
            addArc(
                centerX - arcRadius,
                centerY - arcRadius,
                centerX + arcRadius,
                centerY + arcRadius,
                200F,
                53F
            )
        }

        // Outline of the stroked arc, cut out of the ring below
        val arcOutline = Path()
        // Turns the round-capped stroke into a filled outline so it can be subtracted as a shape.
        centerStroke.getFillPath(arcMarkPath, arcOutline)

        // First makes the ring (outer circle minus hole), then removes the arc notch from it.
        shapePath.op(outerCircle, innerCircle, Path.Op.DIFFERENCE)
        shapePath.op(arcOutline, Path.Op.DIFFERENCE)
    }

    fun setCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        cornerRadii = floatArrayOf(
            topLeft,
            topLeft,
            topRight,
            topRight,
            bottomRight,
            bottomRight,
            bottomLeft,
            bottomLeft
        )
        buildPaths(bounds)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        if (width <= 0 || height <= 0) return
        // The backdrop is drawn first so the ring sits on top; both paints fill.
        canvas.drawPath(boundsPath, outlinePaint)
        canvas.drawPath(shapePath, fillPaint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rebuild()
    }

    override fun onStateChange(state: IntArray): Boolean {
        val handled = super.onStateChange(state)
        // Rebuilds on every state change, even when super reports nothing handled.
        rebuild()
        return handled
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Replaces the alpha carried in both parsed colours.
     */
    override fun setAlpha(alpha: Int) {
        outlinePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        outlinePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    fun setListener(listener: SpectrumListener) {
        this.listener = listener
    }

    /**
     * Intrinsic size mirrors the current bounds, so it is zero until bounds are set.
     */
    override fun getIntrinsicWidth() = bounds.width()

    override fun getIntrinsicHeight() = bounds.height()

}
