/*
 * Lets the user pick a data limit in GB for a given limitType with two pickers, one for the whole
 * part and one for the fractional digits. Construction loads the stored limit from TrafficUtils,
 * builds and themes the views, and then preselects the pickers from that value. Confirm rebuilds a
 * float from the two picks. A zero result shows a toast and leaves the dialog open; any other
 * value is saved and the dialog closes. Cancel just closes the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zenrevik.base.uilib.CircleImageView
import cn.zenrevik.base.uilib.customlistView.CustomListView
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import app.playback3.ToastUtil
import app.playback3.TrafficUtils
import app.log.LogManager
import app.skin.SkinManager

class TrafficLimitDialog(
    context: Context,
    private val limitType: Int
) : BaseDialog(context, R.style.FestivalDialog), View.OnClickListener {

    private var container: View? = null
    private var titleView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var integerList: CustomListView? = null
    private var decimalList: CustomListView? = null
    private var descView: TextView? = null
    private var iconView: CircleImageView? = null

    /**
     * Starts at 1, but init replaces it with TrafficUtils.getSettingLimit(limitType) before any
     * view reads it.
     */
    private var limitGb: Float = 1f
    private val tag: String = "TrafficDialog"

    init {
        limitGb = TrafficUtils.getSettingLimit(limitType)
        LogManager.info(tag, "limitTraffic:$limitGb")
        initViews()
    }

    /**
     * Splits the float's string form at the dot. For example, 2.5f gives "2.5", so the integer
     * picker gets 2 and the decimal picker gets 5. A string with no dot leaves the decimal at 0.
     */
    private fun fillPickers() {
        val parts = limitGb.toString().split(".")
        val integer = parts[0].toInt()
        val decimal = if (parts.size > 1) parts[1].toInt() else 0
        integerList?.setSelectedValue(integer)
        decimalList?.setSelectedValue(decimal)
    }

    /**
     * Joins the two picks back into a decimal string, so picks 0 and 3 become 0.3. If both picks
     * are 0 the value is 0.0: the toast shows, nothing is saved and the dialog stays open.
     */
    private fun saveLimit() {
        val integer = integerList?.getSelectedValue()!!
        val decimal = decimalList?.getSelectedValue()!!
        val newLimit = "$integer.$decimal".toFloat()
        if (newLimit <= 0f) {
            ToastUtil.postDefaultShow("额度最小为0.1GB")
            return
        }
        // Saved under the same limitType the value was loaded with.
        TrafficUtils.saveUserLimitTraffic(newLimit, limitType)
        cancel()
    }

    private fun initViews() {
        val width = context.resources.getDimensionPixelSize(R.dimen.dp_627)
        val height = context.resources.getDimensionPixelSize(R.dimen.dp_991)
        val layoutParams = ViewGroup.LayoutParams(width, height)
        val view = View.inflate(context, R.layout.view_dialog_traffic, null)

        container = view.findViewById<View?>(R.id.iv_parent_bg)
        titleView = view.findViewById<TextView?>(R.id.tv_title)
        cancelButton = view.findViewById<TextView?>(R.id.switch_service)
        confirmButton = view.findViewById<TextView?>(R.id.btn_confirm)
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        titleView = view.findViewById<TextView?>(R.id.tv_title)
        descView = view.findViewById<TextView?>(R.id.content)
        integerList = view.findViewById<CustomListView?>(R.id.integer_listview)
        decimalList = view.findViewById<CustomListView?>(R.id.decimal_listview)
        iconView = view.findViewById<CircleImageView?>(R.id.civ_iv_icon)
        // The view fields must be bound before onStatusRefresh and fillPickers run, since both work
        // through them and skip any that are null.
        setContentView(view, layoutParams)

        onStatusRefresh()
        fillPickers()
    }

    /**
     * Theme hook from BaseDialog. Besides the backgrounds and text colors, it passes the same mode
     * flag to both pickers.
     */
    override fun onStatusRefresh() {
        val deepMode = SkinManager.getInstance().isDeepMode
        if (deepMode) {
            // Deep theme
            ViewBatchUtils.setBackgroundResource(R.drawable.dialog_bg_deep, container)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white_base),
                titleView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white),
                cancelButton, descView
            )
            ViewBatchUtils.setBackgroundTheme(R.drawable.btn_car_deep_bg, cancelButton)
            // The icon background uses a color resource rather than a drawable, chosen per theme.
            ViewBatchUtils.setBackgroundTheme(R.color.white_main, iconView)
        } else {
            // Light theme
            ViewBatchUtils.setBackgroundResource(R.drawable.dialog_bg_light, container)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.strong_base),
                titleView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.strong),
                cancelButton, descView
            )
            ViewBatchUtils.setBackgroundTheme(R.drawable.btn_car_bg, cancelButton)
            ViewBatchUtils.setBackgroundTheme(R.color.strong_base, iconView)
        }
        integerList?.setDeepMode(deepMode)
        decimalList?.setDeepMode(deepMode)
    }

    /**
     * Only the two buttons use this listener. A null view yields a null id and matches neither
     * branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_confirm -> saveLimit()
            R.id.switch_service -> cancel()
        }
    }
}
