/*
 * Shows a prompt offering to switch to the recommended playback quality when playback stutters,
 * with an extra row that toggles automatic switching on weak networks. The dialog is built during
 * construction, and the init block then installs the dismiss listener and adds the toggle row. A
 * button press records confirmed and calls Listener.onChoice, and the dismiss that follows calls
 * onDismiss with the same flags. So a positive press yields onChoice(true, x) and then
 * onDismiss(true, x). The toggle state lives only in memory; nothing here writes it back to
 * PreferenceStore.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.dialog.ThemeAwareDialog
import app.config2.PreferenceStore
import app.skin.SkinManager

@SuppressLint("un_safe_cast_issue")
internal class DialogImpl(private val activity: Activity) {
    /**
     * Starts from the stored preference, or true when unset; resetState reloads it the same way.
     */
    private var autoSwitchEnabled: Boolean = PreferenceStore.getBooleanWithDefault("", "key_weak_net_downgrade_play_quality_auto", true)
    private var listener: Listener? = null
    /**
     * The dismiss listener reads this, so each button handler sets it before dismissing.
     */
    private var confirmed = false
    private val dialog = DialogUtils.showSimpleWhiteDialog(
        activity, "", "播放卡顿，试试系统推荐音质", "立即切换", "取消"
    ) { dialog, which ->
        when (which) {
            -1 -> { // BUTTON_POSITIVE
                confirmed = true
                listener?.onChoice(true, autoSwitchEnabled)
                dialog?.dismiss()
            }
            -2 -> { // BUTTON_NEGATIVE
                confirmed = false
                listener?.onChoice(false, autoSwitchEnabled)
                dialog?.dismiss()
            }
        }
    }

    private fun updateAutoSwitchView(imageView: ImageView, textView: TextView) {
        val isDeepMode = SkinManager.getInstance().isDeepMode()
        if (isDeepMode) {
            ViewBatchUtils.setImageTheme(R.drawable.checkbox_black, imageView)
            ViewBatchUtils.setTextColor(activity.resources.getColor(R.color.app_color_white_1), textView)
        } else {
            ViewBatchUtils.setImageTheme(R.drawable.checkbox_white, imageView)
            ViewBatchUtils.setTextColor(activity.resources.getColor(R.color.app_color_black_1), textView)
        }
    }

    private fun setupAutoSwitchView() {
        val rootView = View.inflate(activity, R.layout.auto_switch_reco_layout, null)
        val imageView = rootView.findViewById<ImageView>(R.id.switch_image)
        val textView = rootView.findViewById<TextView>(R.id.switch_text)
        textView.text = "网络信号弱时，自动切换至系统推荐音质"
        imageView.isSelected = autoSwitchEnabled
        updateAutoSwitchView(imageView, textView)
        
        // A click changes only the in-memory flag and the checkbox selection. Cancelling still
        // reports the new value to onDismiss, and resetState discards it.
        rootView.setOnClickListener {
            autoSwitchEnabled = !autoSwitchEnabled
            imageView.isSelected = autoSwitchEnabled
        }

        // The row is added only if the dialog layout has a content container; otherwise the toggle
        // never appears.
        val container = dialog.findViewById<LinearLayout>(R.id.content)
        container?.visibility = View.VISIBLE
        container?.addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        
        val themeDialog = dialog as? ThemeAwareDialog
        // The previous deep-mode listener is kept and called first, so the dialog's own theming
        // runs before the row is recolored. None of this happens if the dialog is not a
        // ThemeAwareDialog.
        val originalListener = themeDialog?.listener
        themeDialog?.listener = ThemeAwareDialog.DeepModeListener { isDeepMode ->
            originalListener?.onDeepModeChanged(isDeepMode)
            updateAutoSwitchView(imageView, textView)
        }
    }

    fun resetState() {
        autoSwitchEnabled = PreferenceStore.getBooleanWithDefault("", "key_weak_net_downgrade_play_quality_auto", true)
        confirmed = false
    }

    fun show() {
        if (!activity.isFinishing) dialog.show()
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun dismissDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }

    init {
        // This runs after every property initializer, so dialog already exists. Touching outside
        // also dismisses, and onDismiss then reports confirmed as it last stood, which is false
        // after construction or resetState.
        dialog.setOnDismissListener { listener?.onDismiss(confirmed, autoSwitchEnabled) }
        setupAutoSwitchView()
        dialog.setCanceledOnTouchOutside(true)
    }

    interface Listener {
        fun onChoice(confirm: Boolean, autoSwitch: Boolean)
        fun onDismiss(confirm: Boolean, autoSwitch: Boolean)
    }
}
