/*
 * Keeps the user from typing into any EditText under a target view while silenced, and shows a
 * warning toast when a finger lifts inside one. The target comes from a ViewProvider: by default
 * the top fragment's view while the main activity is showing, otherwise this group itself.
 * setSilenced disables the fields at once unless a touch is in progress. dispatchTouchEvent
 * disables them on each touch-down while silenced and restores them on lift or cancel. The
 * touchActive and restorePending flags coordinate these two paths.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import app.navigation.NavControllerProxy
import app.playback3.ToastUtil
import cn.zenrevik.kwmusiccar.KwApp

class EditTextSilenceViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var silenced = false
    private var warningText = "为了您的安全，请停车后操作"
    private var viewProvider: ViewProvider? = DefaultViewProvider()
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private var touchActive = false
    /**
     * Set once fields have been disabled, so the next restore pass knows to re-enable them.
     */
    private var restorePending = false
    /**
     * Latched true during a disabling walk when any EditText's bounds contain the touch.
     */
    private var touchInsideEditText = false
    private var touchedView: View? = null
    private val location = IntArray(2)

    /**
     * During a touch only the flag changes, and the gesture's own down and up handling applies it;
     * unsilencing re-enables only if something was disabled.
     */
    fun setSilenced(value: Boolean) {
        if (silenced == value) return
        silenced = value
        if (touchActive) return

        if (silenced) {
            restorePending = true
            setChildrenEnabled(viewProvider?.getTargetView() ?: this, false, null)
        } else if (restorePending) {
            setChildrenEnabled(viewProvider?.getTargetView() ?: this, true, null)
        }
    }

    /**
     * On down the target is looked up again each time; on up or cancel the same view is re-enabled
     * and touchedView cleared. The toast shows on ACTION_UP only, never on cancel, and the event
     * always goes on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchActive = true
                if (silenced) {
                    touchedView = viewProvider?.getTargetView()
                    touchInsideEditText = false
                    restorePending = true
                    setChildrenEnabled(touchedView ?: this, false, ev)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touchActive = false
                if (restorePending) {
                    setChildrenEnabled(touchedView ?: this, true, ev)
                    restorePending = false
                }
                if (silenced && touchInsideEditText && ev?.actionMasked == MotionEvent.ACTION_UP) {
                    ToastUtil.postDefaultShow(warningText)
                }
                touchedView = null
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Walks depth-first, and only EditText leaves change state. With a null event, as from
     * setSilenced, the inside test is false and the latch keeps its value.
     */
    private fun setChildrenEnabled(view: View, enabled: Boolean, event: MotionEvent?) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setChildrenEnabled(child, enabled, event)
            }
        } else if (view is EditText) {
            view.isEnabled = enabled
            if (!touchInsideEditText) {
                touchInsideEditText = isTouchInside(view, event)
            }
        }
    }

    /**
     * Edges count as inside: a view at screen (100, 200) sized 50x40 accepts x 100..150 and y
     * 200..240; location is a shared buffer overwritten on each call.
     */
    private fun isTouchInside(view: View, event: MotionEvent?): Boolean {
        event ?: return false
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        return y in top..bottom && x in left..right
    }

    /**
     * A null provider makes every pass walk this group itself.
     */
    fun setViewProvider(provider: ViewProvider?) {
        viewProvider = provider
    }

    interface ViewProvider {
        fun getTargetView(): View?

        object ViewFinder {
            // Returns null when the main activity isn't showing or there is no top fragment or
            // view; the provider argument is not read.
            fun getMainView(provider: ViewProvider?): View? {
                return when {
                    KwApp.isMainActivityShowing() -> {
                        val nav = NavControllerProxy.getTopFragment()
                        nav?.view
                    }

                    else -> null
                }
            }
        }
    }

    private class DefaultViewProvider : ViewProvider {
        override fun getTargetView(): View? {
            return ViewProvider.ViewFinder.getMainView(this)
        }
    }
}
