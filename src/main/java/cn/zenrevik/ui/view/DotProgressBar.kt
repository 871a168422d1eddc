/*
 * Draws a horizontal rounded slider whose progress runs from 0 to 100, with dots marking fixed
 * positions on that scale. Titled dots show their title as text and untitled ones a short tick,
 * and the thumb with the selected title is drawn only when that title is non-empty. Touches turn
 * an x coordinate into progress, optionally snap it to the nearest dot's position, and report the
 * touch action, enabled state, progress and dot to the listener. setDots and updateSelection set
 * the state from outside; onDraw only reads it.
 */
package cn.zenrevik.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import cn.zenrevik.base.util.DensityUtils
import kotlin.math.abs
import app.log.LogManager
import app.overlay.DotInfo

class DotProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val tag = "DotProgressBar"

    // 进度值 (0-100)
    private var progress: Float = 0f

    // 刻度位置 (百分比)
    var dots: List<DotInfo> = mutableListOf()
        /**
         * Only replaced through setDots, which stores a copy made by toList, so later changes to
         * the caller's list do not reach drawing or snapping.
         */
        private set

    // 底部灰色进度条的颜色
    private var trackColor: Int = Color.parseColor("#E4E7F5")

    // 画笔
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var cornerRadius: Float = DensityUtils.dpToPxFloat(40f)

    private var thumbColor: Int = Color.WHITE
    private var selectTitle: String = ""
    // 滑块上下留出的距离
    private var verticalInset: Int = resources.getDimensionPixelSize(R.dimen.cell_head_size)

    private val textSize: Float = context.resources.getDimensionPixelSize(R.dimen.player_dot_text_size).toFloat()
    private var textColor: Int = Color.BLACK
    private var dotMargin = DensityUtils.dpToPx(4f)
    private val textPadding: Float = DensityUtils.dpToPxFloat(7f)

    /**
     * Receives the MotionEvent action that caused the update (down, move or up), the view's
     * enabled state, the new progress and the chosen dot, which is null when snapping is off.
     */
    private var listener: ((type: Int, enable: Boolean, progress: Float, dot: DotInfo?) -> Unit)? = null
    private var dragging: Boolean = false

    /**
     * The JVM setter name is changed so it does not clash with the public setShowDots(Boolean)
     * function.
     */
    @set:JvmName("updateShowDots")
    private var showDots: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 是否自动吸附到最近的刻度
     */
    private var snapEnabled: Boolean = true

    init {
        LogManager.info(tag, "testSize:$textSize,")
        dotTextPaint.textSize = textSize
    }

    fun setDots(dots: List<DotInfo>) {
        this.dots = dots.toList()
        invalidate()
    }

    fun setShowDots(show: Boolean) {
        showDots = show
    }

    fun setSnapEnabled(enabled: Boolean) {
        snapEnabled = enabled
    }

    /**
     * Null when there are no dots; on equal distances, minByOrNull keeps the first dot in list
     * order.
     */
    private fun findNearestDot(): DotInfo? {
        return dots.minByOrNull { abs(it.position - progress) }
    }

    /**
     * Always reports ACTION_UP as the type, since it runs when a drag ends by up or cancel.
     */
    private fun snapToNearestDot() {
        val nearestDot = findNearestDot() ?: return
        progress = nearestDot.position
        selectTitle = nearestDot.selectTitle
        LogManager.info("touch", "snapToNearestDot progress:$progress nearestDot:$nearestDot")
        listener?.invoke(MotionEvent.ACTION_UP, this.isEnabled, progress, nearestDot)
        invalidate()
    }

    /**
     * Maps x onto the padded track: width 400 with padding 20 on each side gives trackWidth 360,
     * so x = 200 yields (180 / 360) * 100 = 50. Touches outside the track are clamped to 0 or 100.
     * With snapping on but no dots, progress follows the finger and the listener is not called.
     */
    private fun updateProgressFromTouch(eventAction: Int, x: Float) {
        val paddingAll = paddingLeft + paddingRight
        val trackWidth = width - paddingAll
        // 计算新的进度值（0-100）
        val newProgress = ((x - paddingLeft) / trackWidth * 100).coerceIn(0f, 100f)
        progress = newProgress
        val nearestDot = findNearestDot()
        if (snapEnabled && nearestDot != null) {
            selectTitle = nearestDot.selectTitle
            progress = nearestDot.position
            listener?.invoke(
                eventAction, this.isEnabled, progress, nearestDot
            )
        } else if (!snapEnabled) {
            listener?.invoke(eventAction, this.isEnabled, progress, null)
        }
        invalidate()
    }

    /**
     * Sets state for display only; the listener is not invoked, so programmatic updates do not
     * echo back to it.
     */
    fun updateSelection(progress: Float, selectTitle: String) {
        this.progress = progress
        this.selectTitle = selectTitle
        invalidate()
    }

    fun applyTheme(isPlayerThemeDark: Boolean) {
        this.apply {
            if (isPlayerThemeDark) {
                trackColor = resources.getColor(R.color.cg_track)
                thumbColor = Color.parseColor("#2F3147")
                textColor = Color.WHITE
            } else {
                trackColor = Color.parseColor("#E4E7F5")
                thumbColor = Color.WHITE
                textColor = Color.BLACK
            }
            invalidate()
        }
    }

    /**
     * Drawing order matters: the track first, then dot titles, then ticks, then the thumb and its
     * text last, so the thumb covers whatever lies beneath it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 计算实际绘制区域（考虑padding）
        val paddingAll = paddingLeft + paddingRight
        val trackHeight: Float = height.toFloat()
        val trackWidth = width - paddingAll

        // 绘制底部灰色进度条
        trackPaint.alpha = (alpha * 255).toInt()
        trackPaint.color = trackColor
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius, cornerRadius, trackPaint
        )

        //绘制每个选项的标题文字（优先绘制，在刻度线下方）
        for (i in dots) {
            if (i.title.isNotEmpty()) {
                // Percent to pixels: trackWidth 360, position 25 and paddingLeft 20 put the label
                // centre at x = 110.
                val x = trackWidth * i.position / 100 + paddingLeft
                val label = i.title
                dotTextPaint.textSize = textSize
                dotTextPaint.textAlign = Paint.Align.CENTER
                dotTextPaint.color = textColor
                // Baseline that centres the text vertically: fontMetrics.top is negative, so
                // subtracting it moves the baseline down from the top of the centred text box.
                val labelY = trackHeight / 2 - (dotTextPaint.fontMetrics.bottom - dotTextPaint.fontMetrics.top) / 2 - dotTextPaint.fontMetrics.top
                canvas.drawText(label, x, labelY, dotTextPaint)
            }
        }

        //绘制刻度线（在文字上方）
        for (i in dots) {
            val r = trackWidth * i.position / 100 + paddingLeft
            //绘制刻度线
            if (i.title.isEmpty()) {
                trackPaint.color = ColorUtils.setAlphaComponent(textColor, 128)
                canvas.drawLine(
                    r, trackHeight / 2 - i.size,
                    r, trackHeight / 2 + i.size,
                    trackPaint
                )
            }
        }

        //滑块
        val progressX = trackWidth * progress / 100 + paddingLeft
        // Half the thumb side: height 100 with verticalInset 10 gives 40, that is an 80-pixel box
        // centred on progressX.
        val thumbSize = (height - verticalInset * 2) / 2
        if (selectTitle.isNotEmpty()) {
            //绘制滑块背景色
            trackPaint.color = thumbColor
            canvas.drawRoundRect(
                progressX - thumbSize,
                (trackHeight / 2) - thumbSize,
                progressX + thumbSize,
                (trackHeight / 2) + thumbSize,
                cornerRadius,
                cornerRadius,
                trackPaint
            )

            //绘制滑块文字（在滑块中央）
            selectPaint.textSize = textSize
            selectPaint.textAlign = Paint.Align.CENTER
            selectPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            selectPaint.color = textColor
            val selectY = trackHeight / 2 - (selectPaint.fontMetrics.bottom - selectPaint.fontMetrics.top) / 2 - selectPaint.fontMetrics.top
            LogManager.info("TAG", "drawText selectText:$selectTitle")
            canvas.drawText(selectTitle, progressX, selectY, selectPaint)
        }
    }

    /**
     * A drag starts only on ACTION_DOWN while the view is enabled. MOVE is handled only while
     * dragging, and UP or CANCEL ends the drag, snaps when snapping is enabled and lets parents
     * intercept again. Events outside a drag go to View's default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (this.isEnabled) {
                    dragging = true
                    updateProgressFromTouch(event.action, event.x)
                    // 阻止父级滚动视图拦截触摸事件
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    return super.onTouchEvent(event)
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    updateProgressFromTouch(event.action, event.x)
                } else {
                    return super.onTouchEvent(event)
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    if (snapEnabled) {
                        snapToNearestDot()
                    }
                    parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Half opacity marks the disabled state; onDraw does not read isEnabled itself, and
        // touches are refused in onTouchEvent.
        alpha = if (enabled) 1.0f else 0.5f
        invalidate()
    }

    fun setOnDotSelectedListener(listener: ((type: Int, enable: Boolean, progress: Float, dot: DotInfo?) -> Unit)?) {
        this.listener = listener
    }
}
