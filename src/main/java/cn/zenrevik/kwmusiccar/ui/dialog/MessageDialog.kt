/*
 * Shows a notice dialog with a title, scrollable content and one button, colored by the current
 * deep or light theme. Callers pass the title, content, button text and confirm action through the
 * setters before the dialog is created. onCreate copies those values into the views once, so
 * setter calls made later do not change a dialog already built. The DeepModeListener assigned to
 * the base class's listener calls applyColors with the new theme flag.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.kwmusiccar.R
import app.skin.SkinManager

class MessageDialog(private val context: Context) : ThemeAwareDialog(context, R.style.FestivalDialog) {
    private var title: String? = null
    
    private var content: String? = null
    
    private var buttonText: String? = null
    
    private var confirmAction: Runnable? = null

    private var dialogBackground: View? = null
    
    private var titleView: TextView? = null
    
    private var contentView: TextView? = null
    
    private var buttonView: TextView? = null
    
    private var scrollView: ScrollView? = null
    /**
     * Kept as a field so the same listener instance is handed to the base class in onCreate.
     */
    private val themeListener: ThemeAwareDialog.DeepModeListener =
        ThemeAwareDialog.DeepModeListener { isDeepTheme -> applyColors(isDeepTheme) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_dialog_notice)
        // The listener is assigned before the views are bound. Until the lookups below finish,
        // applyColors finds null fields and the safe calls skip them.
        listener = themeListener
        dialogBackground = findViewById(R.id.ll_dialog_update_version)
        titleView = findViewById<View?>(R.id.tv_notice_title) as TextView?
        if (titleView != null) {
            titleView!!.setVisibility(View.VISIBLE)
            titleView!!.setText(this.title)
        }
        contentView = findViewById<View?>(R.id.tv_notice_content) as TextView?
        if (contentView != null) {
            contentView!!.setText(this.content)
            // Content is start-aligned, and its text size is set in pixels from dp_44, replacing
            // whatever size the layout gives it.
            contentView!!.setGravity(Gravity.START)
            contentView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResUtil.getDimen(contentView!!.getContext(), R.dimen.dp_44).toFloat()
            )
        }
        scrollView = findViewById<View?>(R.id.sv_message) as ScrollView?
        buttonView = findViewById<View?>(R.id.btn_confirm) as TextView?
        if (buttonView != null) {
            buttonView!!.setText(this.buttonText)
            // The dialog is dismissed before the action runs. A null action just closes the
            // dialog.
            buttonView!!.setOnClickListener(View.OnClickListener { v: View? ->
                dismiss()
                if (confirmAction != null) {
                    confirmAction!!.run()
                }
            })
        }
        // Applies the theme that is active at creation. Later switches reach applyColors only
        // through themeListener.
        applyColors(SkinManager.getInstance().isDeepMode())
    }

    /**
     * Resolves colors against the constructor context, which is also the context applyColors uses
     * for drawables.
     */
    private fun resolveColor(colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    fun setButtonText(buttonText: String?) {
        this.buttonText = buttonText
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setConfirmAction(confirmAction: Runnable?) {
        this.confirmAction = confirmAction
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    private fun applyColors(deep: Boolean) {
            if (deep) {
                dialogBackground?.background = ContextCompat.getDrawable(context, R.drawable.bg_dialog_notice_deep)
                titleView?.setTextColor(resolveColor(R.color.white_main))
                contentView?.setTextColor(resolveColor(R.color.white_t4))
                buttonView?.setBackgroundResource(R.drawable.btn_car_deep_bg)
                buttonView?.setTextColor(resolveColor(R.color.white))
            } else {
                dialogBackground?.background = ContextCompat.getDrawable(context, R.drawable.bg_dialog_notice_light)
                titleView?.setTextColor(resolveColor(R.color.strong_base))
                contentView?.setTextColor(resolveColor(R.color.strong_t4))
                buttonView?.setBackgroundResource(R.drawable.btn_car_bg)
                buttonView?.setTextColor(resolveColor(R.color.strong))
            }
    }
}
