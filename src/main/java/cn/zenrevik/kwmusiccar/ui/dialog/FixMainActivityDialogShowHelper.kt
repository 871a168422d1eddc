/*
 * Holds back dialogs requested while MainActivity is not resumed, keeping them only through weak
 * references so a queued dialog can still be garbage-collected. canDialogShow decides, and queues
 * the dialog when it refuses. init must be called before MainActivity's first resume, because the
 * lifecycle callbacks it registers are the only thing that set the resumed flag. On resume the
 * callbacks show the queued dialogs, and on destroy they dismiss and drop them. cancelDialog and
 * dismissDialog take a dialog back out of the queue. Every removal goes through
 * removeDialogsMatching, which also prunes references whose dialog has been collected.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import cn.zenrevik.kwmusiccar.ui.MainActivity
import app.log.LogManager
import java.lang.ref.WeakReference

/**
 * Holds back dialogs requested for MainActivity while it is not resumed
 * and shows them once it is resumed again.
 */
object FixMainActivityDialogShowHelper {
    /**
     * WeakReference does not override equals or hashCode, so queuing the same dialog twice gives
     * two entries; removeDialog still clears both because it scans every entry.
     */
    private val pendingDialogs = HashSet<WeakReference<Dialog>>()

    /**
     * Starts false, so MainActivity dialogs are queued until a resume has been seen through
     * init.
     */
    private var resumed: Boolean = false

    @JvmStatic
    fun canDialogShow(context: Context, dialog: Dialog): Boolean {
        // Only the pair "context is MainActivity and not resumed" is refused; e.g. any other
        // Activity gets true even while MainActivity is paused.
        val can = !(context is MainActivity && !resumed)
        if (!can) {
            // The caller gets false and is expected not to show the dialog now; checkAndShow shows
            // it on the next MainActivity resume.
            addDialog(dialog)
            LogManager.debug("FixMainActivityDialogShowHelper", "canDialogShow-[false]-add-size:${pendingDialogs.size}")
        } else {
            LogManager.debug("FixMainActivityDialogShowHelper", "canDialogShow-[true]-size:${pendingDialogs.size}")
        }
        return can
    }

    @JvmStatic
    fun cancelDialog(context: Context, dialog: Dialog) {
        // Drops every queued entry for this dialog so that a later resume does not show a dialog
        // that has already been cancelled.
        removeDialog(dialog)
        LogManager.debug("FixMainActivityDialogShowHelper", "cancelDialog-dialog:${dialog} size:${pendingDialogs.size}")
    }

    @JvmStatic
    fun dismissDialog(context: Context, dialog: Dialog) {
        removeDialog(dialog)
        LogManager.debug("FixMainActivityDialogShowHelper", "dismissDialog-dialog:${dialog} size:${pendingDialogs.size}")
    }

    private fun addDialog(dialog: Dialog) {
        pendingDialogs.add(WeakReference(dialog))
    }

    private fun removeDialog(dialog: Dialog) {
        removeDialogsMatching { pendingDialog ->
            pendingDialog == dialog
        }
    }

    private fun removeAll() {
        removeDialogsMatching { pendingDialog ->
            if (pendingDialog.isShowing) {
                pendingDialog.dismiss()
            }
            // Returning true for every live entry empties the whole queue; only dialogs still on
            // screen are dismissed first.
            true
        }
    }

    // Entries whose dialog has already been collected are always dropped.
    private fun removeDialogsMatching(predicate: (Dialog) -> Boolean) {
        val iterator = pendingDialogs.iterator()
        while (iterator.hasNext()) {
            val pendingDialog = iterator.next().get()
            // The null check comes first, so the predicate never sees a collected dialog.
            if (pendingDialog == null || predicate(pendingDialog)) {
                iterator.remove()
            }
        }
    }

    @JvmStatic
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is MainActivity) {
                    // Set before checkAndShow, so any canDialogShow call made while those dialogs
                    // are shown returns true instead of queuing them again.
                    resumed = true
                    LogManager.debug("FixMainActivityDialogShowHelper", "MainActivity-onActivityResumed-size:${pendingDialogs.size}")
                    checkAndShow(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity is MainActivity) {
                    resumed = false
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainActivity) {
                    removeAll()
                }
            }
        })
    }

    private fun checkAndShow(activity: MainActivity) {
        // Every entry is removed after its visit, so entries that are not a BaseDialog or belong
        // to another activity are dropped without being shown.
        removeDialogsMatching { pendingDialog ->
            if (pendingDialog is BaseDialog && pendingDialog.activity == activity) {
                pendingDialog.show()
            }
            true
        }
    }

}
