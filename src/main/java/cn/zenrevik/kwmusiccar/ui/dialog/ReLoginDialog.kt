/*
 * Shows a two-button re-login prompt. Cancel only dismisses the dialog. Confirm dismisses it and
 * then runs the callback passed to show. A single companion flag tracks whether a re-login prompt
 * is on screen: onShown sets it, and both the dismiss override and the dismiss listener clear it.
 * While the prompt is shown, a RepeatListener is registered under SlotHolder.slotH, and each
 * setRepeat call reapplies the current skin colours. The dismiss listener unregisters it.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bus.MessageManager
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import app.holder.SlotHolder
import app.skin.SkinManager
import app.base.task.RepeatListener

class ReLoginDialog(context: Context, private val title: String, private val message: String) : BaseDialog(context, R.style.SettingDialog) {

    companion object {
        /**
         * One flag is shared by every instance, so if two prompts are open and one is dismissed,
         * isReLoginShowing returns false.
         */
        private var reLoginShowing = false

        fun isReLoginShowing() = reLoginShowing

        fun show(context: Context, title: String, msg: String, reLoginListener: () -> Unit) {
            val dialog = ReLoginDialog(context, title, msg)
            // Set after construction but before show; the confirm click reads this field when it
            // fires, so the late assignment is still seen.
            dialog.reLoginListener = reLoginListener
            dialog.show()
        }
    }

    private var reLoginListener: (() -> Unit)? = null

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    // Whether loginStateListener is currently registered with the message manager.
    private var listenerRegistered = false
    private val loginStateListener = object : RepeatListener {
        // The flag argument is ignored; the colours are taken again from SkinManager's current
        // deep mode.
        override fun setRepeat(isRepeat: Boolean) = applyTheme()
        override fun onRepeatChanged() {}
    }
    init {
        // The listenerRegistered guard keeps the unregister call from running more than once per
        // registration.
        setOnDismissListener {
            reLoginShowing = false
            if (listenerRegistered) {
                listenerRegistered = false
                MessageManager.getInstance().removeMessageListener(SlotHolder.slotH, loginStateListener)
            }
        }
        initViews()
    }

    private fun initViews() {
        val width = context.resources.getDimensionPixelSize(R.dimen.dp_350)
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val root = View.inflate(context, R.layout.dialog_logout, null)
        val params = ViewGroup.LayoutParams(width, height)
        rootView = root
        // The title text goes into the txt_error view and the message into txt_title.
        titleView = root.findViewById(R.id.txt_error)
        messageView = root.findViewById(R.id.txt_title)
        cancelButton = root.findViewById(R.id.btn_cancel)
        confirmButton = root.findViewById(R.id.btn_confirm)
        messageView?.text = message
        titleView?.text = title
        cancelButton?.setOnClickListener { dismiss() }
        confirmButton?.setOnClickListener {
            // Dismissing first means reLoginShowing is already false when the callback runs.
            dismiss()
            reLoginListener?.invoke()
        }
        setContentView(root, params)
        applyTheme()
    }
    private fun applyTheme() {
        if (SkinManager.getInstance().isDeepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_999999), messageView, cancelButton)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white), titleView)
            ViewBatchUtils.setBackgroundTheme(R.drawable.selector_btn_bg_dark, cancelButton)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_holo_dark_logout, rootView)
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_666666), messageView, cancelButton)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_333333), titleView)
            ViewBatchUtils.setBackgroundTheme(R.drawable.selector_btn_bg_light, cancelButton)
            ViewBatchUtils.setBackgroundTheme(R.drawable.bg_holo_light_logout, rootView)
        }
    }
    override fun dismiss() {
        super.dismiss()
        // Cleared after super.dismiss as well as in the dismiss listener, so the flag is false as
        // soon as dismiss returns.
        reLoginShowing = false
    }
    override fun onShown() {
        super.onShown()
        reLoginShowing = true
        // Guards against registering twice if onShown fires again before a dismiss.
        if (!listenerRegistered) {
            listenerRegistered = true
            MessageManager.getInstance().addMessageListener(SlotHolder.slotH, loginStateListener)
        }
    }
}
