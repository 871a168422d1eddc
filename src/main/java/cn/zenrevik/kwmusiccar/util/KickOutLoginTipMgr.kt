package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyLoginListener
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import java.lang.ref.WeakReference

/**
 * Keeps at most one pending kick-out tip and shows it when an activity is registered. Holding the
 * activity weakly avoids keeping a destroyed one alive.
 */
object KickOutLoginTipMgr {

    private var tipText: String? = null
    private var activityRef: WeakReference<Activity>? = null

    private val loginListener = object : EmptyLoginListener() {
        override fun onShareProgress(success: Boolean, msg: String?, code: Int) {
            // Codes 2 and 3 give the same text. Any other code clears a pending tip.
            when {
                code == 2 -> tipText = "您的登录信息失效了，请重新登录"
                code == 111 -> tipText = "账号已注销，请重新登录"
                code == 3 -> tipText = "您的登录信息失效了，请重新登录"
                else -> tipText = null
            }
            flushPendingTip()
        }
    }

    fun init() {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginListener)
    }

    fun register(activity: Activity) {
        MainThreadUtils.assertMainThread { "KickOutLoginTipMgr#register() must run in mainThread" }
        activityRef = WeakReference(activity)
        flushPendingTip()
    }

    fun unregister(activity: Activity) {
        MainThreadUtils.assertMainThread { "KickOutLoginTipMgr#unregister() must run in mainThread" }
        // Clears only if the same activity is unregistering, so a late unregister of an old activity
        // keeps a newer one registered.
        if (activityRef?.get() == activity) {
            activityRef = null
        }
    }

    private fun flushPendingTip() {
        val text = tipText ?: return
        val activity = activityRef?.get() ?: return
        // Cleared before showing, so each tip is shown at most once.
        tipText = null
        DialogUtils.showKickOutLoginDialog(activity, "悦听提示", text) {
            DialogUtils.showLoginDialog(activity)
        }
    }
}
