/*
 * Draws a vertical rounded track that a gradient fill climbs from the bottom to a progress value
 * between 0 and 100. Titled points from a SegInfo list are drawn as labels, untitled ones as
 * ticks, and while dragging a bubble beside the fill top shows the nearest point's toastText. A
 * down or move inside touchArea turns y into progress, snaps it to the nearest dot and reports it
 * to the listener, unless supportMin or supportMax rule out the lowest or highest band. On release
 * the view snaps again, reports with ACTION_UP if notifyOnRelease is set, shows a toast for a
 * blocked band and clears the bubble. All drawing uses the fixed viewWidth and viewHeight from
 * dimension resources, not the measured size.
 */
package cn.zenrevik.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt

import cn.zenrevik.base.util.DensityUtils
import app.log.LogManager
import app.overlay.SegInfo
import app.playback3.ToastUtil
import kotlin.math.abs

class RoundSegProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Receives the touch action, isEnabled, the snapped progress and the chosen dot. It is called
     * on each accepted down or move, and again through dispatchProgress on release.
     */
    private var dotChangeListener: ((Int, Boolean, Float, SegInfo) -> Unit)? = null

    /**
     * Set when a touch falls in the bottom band that supportMin forbids, and showUnsupportedTip
     * reads it on release to choose the toast. Any accepted touch clears it and
     * accompanimentOnlyBlocked.
     */
    private var vocalOnlyBlocked = false

    /**
     * The supportMax counterpart of vocalOnlyBlocked, set for touches in the top band.
     */
    private var accompanimentOnlyBlocked = false

    /**
     * 0 is the bottom of the track and 100 the top, because touch y is mapped as (1 - y /
     * viewHeight) * 100.
     */
    private var progress = 0f  // 当前进度（0f - 100f）

    private var isDragging = false  // 是否正在拖动滑块

    private var trackColor = "#FFFFFF".toColorInt()  // 背景轨道颜色

    /**
     * These fixed sizes drive touchArea, the y-to-progress mapping and every shape in onDraw,
     * whatever size the view is laid out at.
     */
    private val viewHeight = resources.getDimensionPixelSize(R.dimen.space_160)
    private val viewWidth = resources.getDimensionPixelSize(R.dimen.space_8)

    private var progressColor = "#6087FF".toColorInt()  // 进度颜色

    private var gradientStartColor = "#FFBE5C".toColorInt()  // 进度渐变起始颜色
    private var gradientEndColor = "#FFDBA9".toColorInt()  // 进度渐变结束颜色

    private var dotColor = Color.BLACK

    private var contentHeight = DensityUtils.dpToPx(4f)

    /**
     * Half the width gives the track fully round ends. The fill is clipped with cornerRadius -
     * innerPadding, so its ends stay concentric with the track.
     */
    private var cornerRadius = viewWidth / 2f

    /**
     * When false, releasing only ends the drag and keeps the value last set by
     * updateProgressFromTouch.
     */
    private var notifyOnRelease = true // 松手时是否吸附到最近的点并触发回调

    private val defaultSpacing = DensityUtils.dpToPx(10f)

    /**
     * Non-empty only during a drag. It is filled from the nearest dot's toastText and cleared on
     * release, so onDraw shows the bubble only while the finger is down.
     */
    private var bubbleText = ""

    /**
     * Snap targets whose position uses the same 0–100 scale as progress. setDots replaces the
     * whole list.
     */
    private val dots = mutableListOf<SegInfo>()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val dotTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotTextSize = resources.getDimensionPixelSize(R.dimen.space_24)
    private val bubbleOffset = DensityUtils.dpToPx(7f)

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bubbleHeight = resources.getDimensionPixelSize(R.dimen.space_56)
    private val bubbleWidth = resources.getDimensionPixelSize(R.dimen.space_110)
    private val bubbleRadius = DensityUtils.dpToPx(24f).toFloat()
    private var bubbleColor = "#ffffff".toColorInt()
    private var bubbleTextColor = "#000000".toColorInt()
    private val bubbleTextSize = resources.getDimensionPixelSize(R.dimen.space_34).toFloat()

    private val innerPadding = resources.getDimensionPixelSize(R.dimen.space_15).toFloat()

    /**
     * When false, a touch within one segment width (div) of the top or bottom is rejected, and
     * progress stays where it was.
     */
    private var supportMax: Boolean = true
    private var supportMin: Boolean = true

    /**
     * Built once from padding and the fixed size. A touch outside it is ignored unless a drag is
     * already running.
     */
    private val touchArea = RectF(
        paddingLeft.toFloat(),
        paddingTop.toFloat(),
        viewWidth.toFloat(),
        viewHeight.toFloat()
    )

    init {


        dotTextPaint.color = dotColor
        dotTextPaint.textSize = dotTextPaint.textSize

    }

    // 查找距离当前进度最近的小圆点
    private fun findNearestDot(): SegInfo? {
        if (dots.isEmpty()) return null

        var nearest = dots.first()
        var minDistance = abs(nearest.position - progress)

        dots.forEach { dot ->
            val distance = abs(dot.position - progress)
            // The strict comparison keeps the earlier dot on ties, so progress 25 between dots at
            // 0 and 50 snaps to 0.
            if (distance < minDistance) {
                minDistance = distance
                nearest = dot
            }
        }
        return nearest
    }

    private fun showUnsupportedTip() {
        // The vocal case is checked first, but updateProgressFromTouch never sets both flags, so
        // at most one toast appears.
        when {
            vocalOnlyBlocked -> ToastUtil.postDefaultShow("应版权方要求，该歌曲暂不支持纯人声")
            accompanimentOnlyBlocked -> ToastUtil.postDefaultShow("应版权方要求，该歌曲暂不支持纯伴奏")
        }
    }

    /**
     * The release path snaps to the nearest dot and always reports ACTION_UP, even when the event
     * was ACTION_CANCEL. With no dots it returns before invalidating.
     */
    private fun dispatchProgress() {
        val nearest = findNearestDot() ?: return
        progress = nearest.position

        dotChangeListener?.let {
            it.invoke(
                MotionEvent.ACTION_UP,
                isEnabled,
                progress,
                nearest
            )
        }
        invalidate()
    }

    /**
     * 根据触控事件更新进度
     */
    private fun updateProgressFromTouch(action: Int, y: Float) {
        // Inverts y so the top reads 100. With viewHeight 160, y = 40 gives (1 - 0.25) * 100 = 75,
        // and touches above or below the track clamp to 100 or 0.
        val tempProgress = ((1f - y / viewHeight) * 100f).coerceIn(0f, 100f)
        // With 7 dots, div = 100 / 4 = 25, so the checks below reject progress above 75 when
        // supportMax is false and below 25 when supportMin is false.
        val div = 100f / (dots.size - 3)
        // A rejected touch returns without touching progress, the bubble or the listener, so the
        // fill stays at the last accepted dot. Only the flag is recorded.
        if (!supportMax && 100f - tempProgress < div) {
            LogManager.error(
                "TAG",
                "tempProgress supportMax return tempProgress:$tempProgress,div:$div,action:$action"
            )
            vocalOnlyBlocked = false
            accompanimentOnlyBlocked = true
            return
        }

        if (!supportMin && tempProgress < div) {
            LogManager.error("TAG", "tempProgress supportMin return")
            vocalOnlyBlocked = true
            accompanimentOnlyBlocked = false
            return
        }
        vocalOnlyBlocked = false
        accompanimentOnlyBlocked = false
        progress = tempProgress
        // Snapping happens at once, so during a drag the fill jumps between dot positions instead
        // of following the finger.
        findNearestDot()?.let { nearest ->
            progress = nearest.position
            bubbleText = nearest.toastText
            LogManager.info("TAG", "findNearestDot progress:$tempProgress,progress:$progress")
            dotChangeListener?.invoke(
                action,
                isEnabled,
                progress,
                nearest
            )
        }
        invalidate()
    }

    // 设置圆点坐标
    fun setDots(dots: List<SegInfo>) {
        // The items are copied into the view's own list, so later changes to the caller's list are
        // not seen here.
        this.dots.clear()
        this.dots.addAll(dots)
        invalidate()
    }

    /**
     * Sets the value directly, with no snapping and no listener call.
     */
    fun setProgress(progress: Float, toastText: String) {
        this.progress = progress
        invalidate()
    }

    /**
     * Only stores the flags. They take effect on the next touch, and the current progress is not
     * re-checked.
     */
    fun setSupportMinOrMax(min: Boolean, max: Boolean) {
        this.supportMax = max
        this.supportMin = min
        LogManager.info(
            "TAG",
            "setSupportMinOrMax supportMax:$supportMax,supportMin:$supportMin"
        )
    }

    @SuppressLint("UseKtx")
    fun setDeepMode(isDarkMode: Boolean) {
        if (isDarkMode) {

            trackColor = resources.getColor(R.color.color_ffffff)

            dotColor = resources.getColor(R.color.color_000000)
            bubbleColor = resources.getColor(R.color.color_ffffff)
            bubbleTextColor = resources.getColor(R.color.color_000000)
            gradientStartColor = "#F8A12F".toColorInt()
            gradientEndColor = "#F8B121".toColorInt()

        } else {
            trackColor = resources.getColor(R.color.color_000000)
            dotColor = Color.BLACK
            bubbleColor = resources.getColor(R.color.color_000000)
            bubbleTextColor = resources.getColor(2131034180)
            gradientStartColor = "#FFBE5C".toColorInt()
            gradientEndColor = "#FFDBA9".toColorInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = viewWidth / 2f

        // 绘制背景滚动条
        trackPaint.color = trackColor

        LogManager.info(
            "TAG",
            "$paddingLeft,$centerX,$contentHeight,$paddingRight"
        )

        val rectF = RectF(
            0f,
            0f,
            viewWidth.toFloat(),
            viewHeight.toFloat()
        )
        canvas.drawRoundRect(
            rectF,
            cornerRadius,
            cornerRadius,
            trackPaint
        )

        progressPaint.color = progressColor
        LogManager.info(
            "TAG",
            "onDrawTEST:$progress"
        )
        val progressPr = progress
        // 绘制进度填充
        val segOffset = (viewWidth / 2 - innerPadding)
        val progressHeight = viewHeight * progressPr / 100
        val progressRectF = RectF(
            rectF.left + innerPadding,
            rectF.bottom - progressHeight - segOffset,
            rectF.right - innerPadding,
            rectF.bottom - innerPadding
        )
        // The rounded path is used as a clip because drawRect with a shader alone would give
        // square corners.
        val clipPath = Path().apply {
            addRoundRect(
                progressRectF,
                cornerRadius - innerPadding,
                cornerRadius - innerPadding,  // 圆角半径
                Path.Direction.CW
            )
        }

        // 裁剪为圆角进度区域
        canvas.save()
        // The save/restore pair around this clip keeps it to the fill. Without the restore, the
        // bubble and the dot marks would be clipped as well.
        canvas.clipPath(clipPath)
        // Vertical gradient from the fill top (start colour) to its bottom (end colour). It is
        // rebuilt on every draw so it spans the current fill height.
        val gradient = LinearGradient(
            progressRectF.left,
            progressRectF.top,
            progressRectF.left,
            progressRectF.bottom,
            intArrayOf(gradientStartColor, gradientEndColor),
            null,
            Shader.TileMode.CLAMP
        )

        progressPaint.shader = gradient
        LogManager.info(
            "TAG",
            "drawprogress:${progressRectF.bottom},${progressRectF.top},${progressRectF.left},${progressRectF.right}"
        )
        // 绘制裁剪后的进度条
        canvas.drawRect(progressRectF, progressPaint)
        // 恢复画布状态（清除裁剪区域）
        canvas.restore()

        if (bubbleText.isNotEmpty()) {
            // 绘制气泡
            val bubbleLeft = rectF.right + bubbleOffset
            // The bubble sits to the right of the track and is vertically centred on the progress
            // line, not on the raised fill top.
            val bubbleCenterY = rectF.bottom - progressHeight

            val bubbleRectF = RectF(
                bubbleLeft,
                bubbleCenterY - bubbleHeight / 2,
                bubbleLeft + bubbleWidth,
                bubbleCenterY + bubbleHeight / 2
            )

            bubblePaint.color = bubbleColor
            canvas.drawRoundRect(
                bubbleRectF,
                bubbleRadius,
                bubbleRadius,
                bubblePaint
            )

            bubblePaint.textSize = bubbleTextSize
            bubblePaint.color = bubbleTextColor
            bubblePaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // 绘制文本
            val text = bubbleText
            val textWidth = bubblePaint.measureText(text)
            val textX = bubbleRectF.centerX() - textWidth / 2
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs are centred on the bubble.
            val textY =
                bubbleRectF.centerY() - (bubblePaint.descent() + bubblePaint.ascent()) / 2
            //气泡内文字
            canvas.drawText(text, textX, textY, bubblePaint)
        }


        // Two passes: titled dots first as centred labels, then untitled dots as ticks, so the
        // ticks are drawn over the labels.
        dots.forEach { dot ->

            // 绘制分段点
            val dotY = viewHeight * dot.position / 100
            if (!TextUtils.isEmpty(dot.title)) {
                dotTextPaint.textSize = dotTextSize.toFloat()
                dotTextPaint.textAlign = Paint.Align.CENTER
                dotTextPaint.color = dotColor

                val textY = dotY
                val textHeight = dotTextPaint.fontMetrics.run { bottom - top }
                // Centres the label on dotY by going half the full font height down from dotY,
                // then back up by fontMetrics.bottom to reach the baseline.
                val txtBaseY = textY + textHeight / 2 - dotTextPaint.fontMetrics.bottom
                LogManager.info(
                    "TAG",
                    "drawText:y:$textY,textHeight:$textHeight,${dotTextPaint.fontMetrics.top},${dotTextPaint.fontMetrics.bottom},txtBaseY$txtBaseY"
                )
                canvas.drawText(dot.title, centerX, txtBaseY, dotTextPaint)
            }
        }
        dots.forEach { dot ->

            // 绘制分段点
            val dotY = viewHeight * dot.position / 100
            if (TextUtils.isEmpty(dot.title)) {
                // Borrows trackPaint at alpha 128 of dotColor. This is harmless because onDraw
                // resets trackPaint.color before drawing the track each time.
                trackPaint.color = ColorUtils.setAlphaComponent(dotColor, 128)
                canvas.drawLine(
                    centerX - dot.radius, dotY, centerX + dot.radius, dotY,
                    trackPaint
                )
            }
        }


    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Size minus vertical padding.
        contentHeight = h - paddingTop - paddingBottom
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view consumes nothing, so its parent receives the events.
        if (!isEnabled) return false
        val x = event.x
        val y = event.y

        LogManager.info(
            "TAG",
            "event.x:${event.x}eventy:${event.y},touchArea:${touchArea.left},${touchArea.left},${touchArea.right},${touchArea.bottom}"
        )
        // Outside touchArea only a drag already under way continues, so a finger that slides off
        // the track still moves and releases it.
        if (!touchArea.contains(x, y)) {
            if (!isDragging) return false
            when (event.action) {

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    showUnsupportedTip()
                    isDragging = false
                    bubbleText = ""
                    if (notifyOnRelease) {
                        dispatchProgress()
                    }
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_MOVE -> {
                    updateProgressFromTouch(event.action, y)
                }
            }
            // After a release isDragging is false here, so the up or cancel event is reported as
            // not consumed.
            return isDragging
        } else {
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = true
                    // 按下时直接更新位置
                    updateProgressFromTouch(event.action, y)
                    // Keeps the parent from intercepting the rest of the gesture. Releasing hands
                    // it back with false.
                    parent.requestDisallowInterceptTouchEvent(true)

                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        showUnsupportedTip()
                        isDragging = false
                        bubbleText = ""
                        if (notifyOnRelease) {
                            dispatchProgress()
                        }
                        parent.requestDisallowInterceptTouchEvent(false)
                        true
                    } else {
                        // Up or cancel without a drag falls back to View's default handling.
                        super.onTouchEvent(event)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isDragging) {
                        updateProgressFromTouch(event.action, y)
                        true
                    } else {
                        super.onTouchEvent(event)
                    }
                }

                else -> super.onTouchEvent(event)
            }
        }
    }

    /**
     * Disabled also dims the view to half alpha. onTouchEvent ignores touches, and the listener
     * receives the enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            setAlpha(1f)
        } else {
            setAlpha(0.5f)
        }
    }

    // 设置进度变化回调
    fun setOnProgressChangeListener(listener: ((Int, Boolean, Float, SegInfo) -> Unit)?) {
        // Passing null removes the listener.
        this.dotChangeListener = listener
    }


}
