/*
 * A TextSwitcher that shows one string from a list at a time, sliding the new text up from below
 * while the old one leaves through the top. Styled attributes supply the text size, color and
 * animation direction, and direction 0 installs the slides. setTexts stops any timer, replaces the
 * list and shows its first entry without animation. startSwitching builds a PeriodicTimer whose
 * ticks advance index, and AdvanceTask, when called, shows the entry at index wrapped by the list
 * size.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import app.bus.MessageManager
import cn.zenrevik.base.util.PeriodicTimer
import cn.zenrevik.base.util.SafeMathUtils
import cn.zenrevik.kwmusiccar.R

class KwViewSwitcher(
    private val context: Context,
    private val attrs: AttributeSet?
) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {
    
    /**
     * A non-null ticker plus started makes startSwitching idempotent; stopSwitching discards the
     * timer, so the next start builds a fresh one.
     */
    private var ticker: PeriodicTimer? = null
    private var started = false
    private var index = 0
    private val tag = "KwViewSwitcher"
    
    /**
     * Each slide lasts 500 ms, and 3000 is the default tick interval for startSwitching.
     */
    private val switchIntervalMs = 500L
    private val displayDurationMs = 3000
    
    /**
     * Moves only vertically, from one parent height below to the resting position.
     */
    private val inAnim = TranslateAnimation(
        Animation.ABSOLUTE, 0.0f,
        Animation.ABSOLUTE, 0.0f,
        Animation.RELATIVE_TO_PARENT, 1.0f,
        Animation.ABSOLUTE, 0.0f
    )
    
    /**
     * Moves from rest to one parent height above; setOutAnim replaces only this field.
     */
    private var outAnim = TranslateAnimation(
        Animation.ABSOLUTE, 0.0f,
        Animation.ABSOLUTE, 0.0f,
        Animation.ABSOLUTE, 0.0f,
        Animation.RELATIVE_TO_PARENT, -1.0f
    )
    
    private val texts = mutableListOf<String>()
    
    private var textSize = 0f
    private var textColor = 0
    private var textStyle = 0
    private var defaultText: String? = null
    private var switchMode = 0
    private var animDirection = 0

    init {
        inAnim.duration = switchIntervalMs
        outAnim.duration = switchIntervalMs
        
        // Values are read by index within the KwSwitcherStyle array. Size falls back to a
        // dimension resource, color to red and the rest to 0 or null, and the array must be
        // recycled after reading.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KwSwitcherStyle)
        textSize = typedArray.getDimension(
            4,
            context.resources.getDimension(2131100531)
        )
        textColor = typedArray.getColor(3, Color.RED)
        textStyle = typedArray.getInt(2, 0)
        defaultText = typedArray.getString(1)
        switchMode = typedArray.getInt(5, 0)
        animDirection = typedArray.getInt(0, 0)
        typedArray.recycle()
        
        Log.e(tag, "animDirection:$animDirection")
        
        // Any value other than 0 installs no slides.
        when (animDirection) {
            0 -> applyAnimations()
            1 -> setupNoAnimation()
        }
        
        // Set last because makeView reads textSize and textColor, which must already be loaded
        // when the switcher creates its TextViews.
        setFactory(this)
    }
    
    private fun applyAnimations() {
        setInAnimation(inAnim)
        setOutAnimation(outAnim)
    }
    
    /**
     * Animations are cleared around the first setText so the first entry appears instantly, then
     * restored for later switches; an empty list leaves the shown text and index unchanged.
     */
    fun setTexts(textList: List<String>) {
        stopSwitching()
        texts.clear()
        texts.addAll(textList)
        if (texts.isNotEmpty()) {
            index = 0
            val inAnimBackup = inAnimation
            val outAnimBackup = outAnimation
            setInAnimation(null as Animation?)
            setOutAnimation(null as Animation?)
            setText(texts[0])
            setInAnimation(inAnimBackup)
            setOutAnimation(outAnimBackup)
        }
    }
    
    /**
     * Each tick increments index, and calls made while already started don't restart the timer.
     */
    fun startSwitching(intervalMs: Int = displayDurationMs) {
        if (ticker == null) {
            ticker = PeriodicTimer {
                index++
                MessageManager.getInstance().removeSubscriber(AdvanceTask(this))
            }
        }
        if (!started) {
            ticker?.start(intervalMs)
            started = true
        }
    }
    
    fun stopSwitching() {
        ticker?.stop()
        ticker = null
        started = false
    }
    
    /**
     * Size is applied in pixels to match the getDimension value, and long text is cut with an
     * ellipsis at the end.
     */
    override fun makeView(): View {
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(textColor)
        }
    }
    
    private fun setupNoAnimation() {
    }
    
    fun getTexts(): List<String> = texts
    fun getIndex(): Int = index
    fun getInAnim(): TranslateAnimation = inAnim
    fun getOutAnim(): TranslateAnimation = outAnim
    fun setOutAnim(anim: TranslateAnimation) {
        outAnim = anim
    }
    
    class AdvanceTask internal constructor(private val switcher: KwViewSwitcher) : MessageManager.Subscriber() {
        /**
         * Index wraps by list size, e.g. index 7 with 3 texts shows texts[1].
         */
        override fun call() {
            switcher.setText(
                switcher.texts[SafeMathUtils.safeRemainderInt(
                    switcher.index,
                    switcher.texts.size
                )]
            )
        }
    }
}
