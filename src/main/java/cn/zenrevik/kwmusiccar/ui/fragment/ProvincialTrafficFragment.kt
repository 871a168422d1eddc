/*
 * Settings page for two traffic allowances: one keyed to TrafficUtils' quality type and one to its
 * play-cache type, each with an on/off switch and a card that opens a limit dialog. onViewCreated
 * binds the views, then fills the used-traffic text, theme, limit texts and switch states from
 * TrafficUtils. Switch taps write the new enabled flag back to TrafficUtils and restyle the cards.
 * A card tap opens the dialog only when that allowance is enabled, and closing the dialog re-reads
 * the limits. Card colours and icons are always read from the TrafficUtils flags, not from the
 * switch views.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.log.LogManager
import app.playback3.TrafficUtils
import app.skin.SkinManager
import cn.zenrevik.base.uilib.ImageSwitch
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ScaleUtils
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import java.text.DecimalFormat

/**
 * Implements View.OnClickListener so a single onClick handles both switches and both cards,
 * switching on the view id.
 */
class ProvincialTrafficFragment : BaseKuwoFragment(), View.OnClickListener {
    private var firstSwitch: ImageSwitch? = null
    private var secondSwitch: ImageSwitch? = null
    private var firstValueText: TextView? = null
    private var secondValueText: TextView? = null
    private var firstUnitText: TextView? = null
    private var secondUnitText: TextView? = null
    private var firstLabelText: TextView? = null
    private var secondLabelText: TextView? = null
    private var firstTitleText: TextView? = null
    private var secondTitleText: TextView? = null
    private var firstIcon: ImageView? = null
    private var secondIcon: ImageView? = null
    private var headerText: TextView? = null
    private var headerIcon: ImageView? = null
    private var usageText: TextView? = null
    private var firstLayout: LinearLayout? = null
    private var secondLayout: LinearLayout? = null
    private var firstDivider: View? = null
    private var secondDivider: View? = null
    private var firstCardLayout: RelativeLayout? = null
    private var secondCardLayout: RelativeLayout? = null
    private val tag = "ProvincialTrafficFragment"

    /**
     * The group layout is chosen by orientation at construction, so both layouts need every id
     * that onViewCreated looks up.
     */
    init {
        setContentLayoutRes(R.layout.item_recycler_view)
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.group_traffic_normal)
        } else {
            setGroupLayoutRes(R.layout.group_traffic_paltform)
        }
    }

    /**
     * The scaled value is shown with an MB suffix below 1024, and a zero or negative value shows
     * "0MB". From 1024 up it is divided by 1024 and formatted with one decimal. Examples: 512.5
     * gives "512.5MB"; 1536 gives "1.5GB".
     */
    private fun updateTrafficUsage() {
        val usedTraffic = ScaleUtils.getScaledValue()
        val usageStr: String
        if (usedTraffic < 1024.0f) {
            usageStr = if (usedTraffic > 0) {
                "${usedTraffic}MB"
            } else {
                "0MB"
            }
        } else {
            val df = DecimalFormat("#.0")
            usageStr = "${df.format(usedTraffic / 1024.0f)}GB"
        }
        LogManager.info(tag, "traffic use:$usageStr")
        usageText?.text = usageStr
    }

    /**
     * Applies the palette for the background, header text and icon, card backgrounds, title and
     * label colours, and dividers. It then delegates the per-card enabled styling to
     * updateCardStyles and re-themes both switches.
     */
    override fun updateLoginState(isDeepMode: Boolean) {
        super.updateLoginState(isDeepMode)
        ViewBatchUtils.setBackgroundColor(if (isDeepMode) {
            SkinManager.getInstance().getColor(R.color.common_deep_background_color)
        } else {
            SkinManager.getInstance().getColor(R.color.common_background_color)
        }, getRootView())
        if (isDeepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_secondary), headerText)
            ViewBatchUtils.setImageResource(R.drawable.ic_deep_flow_header, headerIcon)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_deep_flow_card, firstLayout, secondLayout)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_highlight), secondTitleText, firstTitleText, usageText)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_tertiary), secondLabelText, firstLabelText)
            ViewBatchUtils.setBackgroundTheme(R.color.common_deep_divider_color, firstDivider, secondDivider)
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_secondary), headerText)
            ViewBatchUtils.setImageResource(R.drawable.ic_flow_header, headerIcon)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_white_radius_12, firstLayout, secondLayout)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_highlight), secondTitleText, firstTitleText, usageText)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_unable), secondLabelText, firstLabelText)
            ViewBatchUtils.setBackgroundTheme(R.color.common_divider_color, firstDivider, secondDivider)
        }
        updateCardStyles(isDeepMode)
        firstSwitch?.updateTheme()
        secondSwitch?.updateTheme()
    }

    /**
     * Reads both flags from TrafficUtils on each call. An enabled card gets highlight-coloured
     * value and unit text and the selected icon; a disabled one gets tertiary (deep) or unable
     * (normal) colour and the unselected icon. It must be called again after a flag changes, which
     * both toggles do.
     */
    private fun updateCardStyles(isDeepMode: Boolean) {
        val trafficManager: TrafficUtils = TrafficUtils
        val isQualityEnabled = trafficManager.isQualityTrafficEnabled
        val isPlayCacheEnabled = trafficManager.isPlayCacheTrafficEnabled
        if (isDeepMode) {
            if (isQualityEnabled) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_highlight), firstValueText, firstUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_deep_flow_card_selected, firstIcon)
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_tertiary), firstValueText, firstUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_deep_flow_card_unselected, firstIcon)
            }
            if (isPlayCacheEnabled) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_highlight), secondValueText, secondUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_deep_flow_card_selected, secondIcon)
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_tertiary), secondValueText, secondUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_deep_flow_card_unselected, secondIcon)
            }
        } else {
            if (isQualityEnabled) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_highlight), firstValueText, firstUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_flow_card_selected, firstIcon)
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_unable), firstValueText, firstUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_flow_card_unselected, firstIcon)
            }
            if (isPlayCacheEnabled) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_highlight), secondValueText, secondUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_flow_card_selected, secondIcon)
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_unable), secondValueText, secondUnitText)
                ViewBatchUtils.setImageResource(R.drawable.ic_flow_card_unselected, secondIcon)
            }
        }
    }

    /**
     * Reads the stored limit for each type and shows it in GB using Float's own text form, so 2.0
     * shows as "2.0GB"; zero or a negative limit shows "0GB".
     */
    private fun updateFlowTexts() {
        val trafficManager: TrafficUtils = TrafficUtils
        val qualityTraffic: Float = trafficManager.getSettingLimit(trafficManager.getQualityType())
        val cacheTraffic: Float = trafficManager.getSettingLimit(trafficManager.getPlayCacheType())
        firstUnitText?.text = if (qualityTraffic > 0.0f) "${qualityTraffic}GB" else "0GB"
        secondUnitText?.text = if (cacheTraffic > 0.0f) "${cacheTraffic}GB" else "0GB"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.first_switch -> toggleFirstSwitch()
            R.id.second_switch -> toggleSecondSwitch()
            // Each card passes its own type, and showSimDialog uses that type to check whether the
            // allowance is enabled.
            R.id.fl_play_cache -> showSimDialog(TrafficUtils.getPlayCacheType())
            R.id.fl_quality -> showSimDialog(TrafficUtils.getQualityType())
        }
    }

    /**
     * Any type other than the quality type is treated as play-cache. A disabled allowance returns
     * without a dialog. Closing the dialog refreshes the unit texts so a newly chosen limit
     * appears.
     */
    private fun showSimDialog(type: Int) {
        val trafficManager: TrafficUtils = TrafficUtils
        if (type == trafficManager.getQualityType()) {
            if (!trafficManager.isQualityTrafficEnabled) return
        } else {
            if (!trafficManager.isPlayCacheTrafficEnabled) return
        }
        val dialog = DialogUtils.showCustomActivityDialog(type)
        dialog.setOnDismissListener { updateFlowTexts() }
    }

    /**
     * Takes the new state by negating the TrafficUtils quality flag, stores it, then restyles the
     * cards; the accessibility level is reapplied even when the switch is null.
     */
    private fun toggleFirstSwitch() {
        if (firstSwitch != null) {
            firstSwitch!!.isSelected = !TrafficUtils.isQualityTrafficEnabled
            TrafficUtils.setQualityTrafficEnabled(firstSwitch!!.isSelected)
            updateCardStyles(SkinManager.getInstance().isDeepMode)
        }
        applyFirstSwitchStyle()
    }

    /**
     * Unlike the first toggle, the new state is the negation of the switch's own selected state,
     * so it depends on refreshSwitches having synced that state from TrafficUtils.
     */
    private fun toggleSecondSwitch() {
        if (secondSwitch != null) {
            secondSwitch!!.isSelected = !secondSwitch!!.isSelected
            TrafficUtils.setPlayCacheTrafficEnabled(secondSwitch!!.isSelected)
            updateCardStyles(SkinManager.getInstance().isDeepMode)
        }
        applySecondSwitchStyle()
    }

    /**
     * Binds every view first; the refresh calls at the end write into those fields and would skip
     * any that are still null. refreshSwitches runs last and sets both switches from the stored
     * flags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lay_title_bar: LinearLayout = view!!.findViewById(R.id.lay_title_bar)
        lay_title_bar.visibility = View.GONE
        val titleView: TextView = view!!.findViewById(R.id.title_view)
        titleView.text = KwApp.getInstance().getString(R.string.PrivilegeFlow_Title)
        firstSwitch = view!!.findViewById(R.id.first_switch)
        firstSwitch?.setOnClickListener(this)
        applyFirstSwitchStyle()
        secondSwitch =  view!!.findViewById(R.id.second_switch)
        secondSwitch?.setOnClickListener(this)
        applySecondSwitchStyle()
        firstCardLayout = view!!.findViewById(R.id.fl_quality)
        firstCardLayout?.setOnClickListener(this)
        secondCardLayout = view!!.findViewById(R.id.fl_play_cache)
        secondCardLayout?.setOnClickListener(this)
        secondValueText = view!!.findViewById(R.id.play_quality_value_text)
        firstValueText = view!!.findViewById(R.id.quality_value_text)
        firstUnitText = view!!.findViewById(R.id.quality_unit_text)
        secondUnitText = view!!.findViewById(R.id.play_quality_unit_text)
        firstLabelText = view!!.findViewById(R.id.play_quality_label_text)
        secondLabelText = view!!.findViewById(R.id.quality_label_text)
        firstTitleText = view!!.findViewById(R.id.play_quality_text)
        secondTitleText = view!!.findViewById(R.id.quality_text)
        firstIcon = view!!.findViewById(R.id.quality_icon)
        secondIcon = view!!.findViewById(R.id.play_quality_icon)
        headerText = view!!.findViewById(R.id.header_text)
        headerIcon = view!!.findViewById(R.id.header_icon)
        usageText = view!!.findViewById(R.id.usage_text)
        firstLayout = view!!.findViewById(R.id.ll_play_cache)
        secondLayout = view!!.findViewById(R.id.ll_quality)
        firstDivider = view!!.findViewById(R.id.play_divider)
        secondDivider = view!!.findViewById(R.id.first_divider)
        updateTrafficUsage()
        updateLoginState(SkinManager.getInstance().isDeepMode)
        updateFlowTexts()
        refreshSwitches()

        // Both card titles get level 1, and the switches get levels 4 and 5 through their style
        // helpers.
        AccessibilityUtil.setAccessibilityLevel(secondTitleText, 1)
        AccessibilityUtil.setAccessibilityLevel(firstTitleText, 1)
    }

    private fun applySecondSwitchStyle() {
        AccessibilityUtil.setAccessibilityLevel(secondSwitch, 5)
    }

    private fun applyFirstSwitchStyle() {
        AccessibilityUtil.setAccessibilityLevel(firstSwitch, 4)
    }

    /**
     * Syncs each switch's selected state with the TrafficUtils flags; toggleSecondSwitch relies on
     * this sync.
     */
    fun refreshSwitches() {
        val trafficManager: TrafficUtils = TrafficUtils
        val isQualityEnabled = trafficManager.isQualityTrafficEnabled
        val isPlayCacheEnabled = trafficManager.isPlayCacheTrafficEnabled
        firstSwitch?.isSelected = isQualityEnabled
        secondSwitch?.isSelected = isPlayCacheEnabled
    }
}
