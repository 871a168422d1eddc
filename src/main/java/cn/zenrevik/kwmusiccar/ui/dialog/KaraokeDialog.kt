/*
 * Builds a settings dialog with two snapping dot bars: speed, with 16 steps from 0.5X to 2.0X, and
 * pitch, with 25 steps from -12 to 12. The constructor inflates the layout, pins the window to the
 * bottom-start corner, applies the current skin and then fills both bars. It also hooks the theme
 * listener into the base class. A selection from the user writes the new value to
 * ServiceHub.getNetworkInfo() with the USER source. While the dialog is attached to a window, a
 * MessageManager listener moves each bar back to the current stored value whenever that value
 * changes. The listener is added and removed with the window.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.bus.MessageId
import app.bus.MessageManager
import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.ui.view.DotProgressBar
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import app.event.EmptyKaraokeListener
import app.log.LogManager
import app.overlay.DotInfo
import app.player5.ServiceHub
import app.skin.SkinManager

class KaraokeDialog(context: Context) : ThemeAwareDialog(context, R.style.SettingDialog) {

    /**
     * Assigned to the inherited listener field in init, so a deep-mode change restyles the same
     * views that applyTheme styles at construction.
     */
    private val themeListener = ThemeAwareDialog.DeepModeListener { deepMode ->
        applyTheme(deepMode)
    }

    private val playbackListener = object : EmptyKaraokeListener() {
        // The callback arguments are ignored; each bar is repositioned from the value read back
        // from ServiceHub at that moment.
        override fun setSpeed(speedVal: Float) {
            speedBar?.let { bar ->
                updateBarPosition(bar, ServiceHub.getNetworkInfo().speed, true)
            }
        }

        override fun setVolumeLevel(rebutVal: Float) {
            rebutBar?.let { bar ->
                updateBarPosition(bar, ServiceHub.getNetworkInfo().pitch.toFloat(), false)
            }
        }
    }

    private var closeButton: ImageView? = null
    private var containerLayout: LinearLayout? = null
    private var labelOne: TextView? = null
    private var labelTwo: TextView? = null
    private var speedBar: DotProgressBar? = null
    private var rebutBar: DotProgressBar? = null
    private var labelThree: TextView? = null

    init {
        initViews()
        // Set after initViews, so the first theme comes from the direct applyTheme call in
        // initViews rather than from this listener.
        listener = themeListener
    }

    private fun initDotSpeedBar() {
        val dotRadius = DensityUtils.dpToPxFloat(2f)
        val dots = java.util.ArrayList<DotInfo>()
        for (i in 0..15) {
            // Dot i sits at i·100/15 percent; e.g. i=5 gives position 33.33, value 5/10+0.5=1.0
            // and title "1.0X".
            val position = i * (100f / 15f)
            val selectTitle = "%.1fX".format(0.5 + i * 0.1)
            val item = DotInfo(position, dotRadius, speedLabel(i), (i / 10f + 0.5).toFloat(), selectTitle)
            LogManager.info("TAG", "addPoint:" + item.selectTitle)
            dots.add(item)
        }
        speedBar?.let { bar ->
            bar.setDots(dots)
            bar.setOnDotSelectedListener { index, fromUser, position, dot ->
                if (index != 1 && index != 2) return@setOnDotSelectedListener
                dot ?: return@setOnDotSelectedListener
                LogManager.info("dotBiansuBar", "speedVal: " + dot.value)
                if (index == 1) {
                    ServiceHub.getNetworkInfo().setSpeed(dot.value, KaraokeSettingSrc.USER)
                }
            }
            // Moves the bar to the stored speed before the dots are hidden and snapping is turned
            // on.
            updateBarPosition(bar, ServiceHub.getNetworkInfo().speed, true)
            bar.setShowDots(false)
            bar.setSnapEnabled(true)
        }
    }

    private fun initDotRebutBar() {
        val dotRadius = DensityUtils.dpToPxFloat(2f)
        val dots = java.util.ArrayList<DotInfo>()
        for (i in 0..24) {
            // Dot i sits at i·100/24 percent with value i−12; e.g. i=18 gives position 75, value 6
            // and title "6".
            val position = i * (100f / 24f)
            dots.add(DotInfo(position, dotRadius, rebutLabel(i), (i - 12).toFloat(), (i * 1 - 12).toString()))
        }
        rebutBar?.let { bar ->
            bar.setDots(dots)
            bar.setOnDotSelectedListener { index, fromUser, position, dot ->
                if (index != 1 && index != 2) return@setOnDotSelectedListener
                dot ?: return@setOnDotSelectedListener
                if (index == 1) {
                    LogManager.info("TAG", "setRubbet:" + dot.value)
                    // The stored pitch is an Int, so the Float dot value is truncated; every dot
                    // value here is already a whole number.
                    ServiceHub.getNetworkInfo().setPitch(dot.value.toInt(), KaraokeSettingSrc.USER)
                }
            }
            // Read as an Int and widened, so it matches dot values such as -12f exactly.
            updateBarPosition(bar, ServiceHub.getNetworkInfo().pitch.toFloat(), false)
            bar.setShowDots(false)
            bar.setSnapEnabled(true)
        }
    }

    // Moves the bar to the dot holding the given value, or to the start if none does.
    private fun updateBarPosition(bar: DotProgressBar, value: Float, isSpeed: Boolean) {
        var position = 0f
        var title = ""
        for (dot in bar.dots) {
            // Uses exact Float equality, so a stored value that is between two steps matches no
            // dot and leaves the bar at 0 with an empty title.
            if (dot.value == value) {
                position = dot.position
                title = dot.selectTitle
                break
            }
        }
        bar.updateSelection(position, title)
    }

    private fun initViews() {
        val dialogWidth = context.resources.getDimensionPixelSize(R.dimen.dp_440)
        val dialogHeight = context.resources.getDimensionPixelSize(R.dimen.dp_205)

        val layout = View.inflate(context, R.layout.player_dialog_bgmusic, null)
        setContentView(layout, ViewGroup.LayoutParams(dialogWidth, dialogHeight))

        // The x and y offsets are measured from the bottom-start edges because of this gravity, so
        // the dialog is inset by dp_36 on both sides.
        window?.let { win ->
            win.setGravity(Gravity.START or Gravity.BOTTOM)
            win.setLayout(dialogWidth, dialogHeight)
            val margin = win.context.resources.getDimensionPixelSize(R.dimen.dp_36)
            win.attributes.x = margin
            win.attributes.y = margin
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }

        closeButton = layout.findViewById(R.id.ic_close)
        closeButton?.setOnClickListener { dismiss() }

        containerLayout = layout.findViewById(R.id.ly_root)

        labelOne = layout.findViewById(R.id.tv_title1)
        labelTwo = layout.findViewById(R.id.tv_title2)
        labelThree = layout.findViewById(R.id.tv_title3)

        rebutBar = layout.findViewById(R.id.bar_rebut)
        speedBar = layout.findViewById(R.id.bar_speed)

        // Runs before the bar setup; applyTheme uses safe calls, so views that are missing from
        // the layout are skipped.
        applyTheme(SkinManager.getInstance().isDeepMode)
        initDotSpeedBar()
        initDotRebutBar()
    }

    private fun applyTheme(deepMode: Boolean) {
        if (deepMode) {
            ViewBatchUtils.setImageTheme(R.drawable.close_dark, closeButton)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_settingbg_dark, containerLayout)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white), labelOne, labelTwo, labelThree)
        } else {
            ViewBatchUtils.setImageTheme(R.drawable.close_light, closeButton)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_settingbg_light, containerLayout)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black), labelOne, labelTwo, labelThree)
        }
        speedBar?.applyTheme(deepMode)
        rebutBar?.applyTheme(deepMode)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added here and removed in onDetachedFromWindow, so no bar updates reach a dialog that is
        // off screen.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playbackListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playbackListener)
    }

    /**
     * Only every sixth step gets a visible label; the other steps get an empty string.
     */
    private fun rebutLabel(position: Int): String = when (position) {
        0 -> "-12"
        6 -> "-6"
        12 -> "0"
        18 -> "6"
        24 -> "12"
        else -> ""
    }

    /**
     * Only steps 0, 5, 10 and 15 get a visible label; the other steps get an empty string.
     */
    private fun speedLabel(position: Int): String = when (position) {
        0 -> "0.5X"
        5 -> "1.0X"
        10 -> "1.5X"
        15 -> "2.0X"
        else -> ""
    }
}
