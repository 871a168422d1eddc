/*
 * Holds one deferred navigation action and runs it the next time MainActivity reaches ON_RESUME.
 * NavControllerProxy registers it with ActivityTracker in the main process and fills it through
 * setPendingAction when navigation is asked for while MainActivity is below STARTED.
 */
package app.navigation

import android.app.Activity
import androidx.lifecycle.Lifecycle
import app.log.LogManager
import app.playback3.ActivityTracker
import cn.zenrevik.kwmusiccar.ui.MainActivity

// MainActivity 进入 ON_RESUME 时执行暂存的导航操作
class NavHomeLifecycleListener : ActivityTracker.ActivityLifecycleListener {
    /**
     * A single slot: a newer action replaces one that has not run yet.
     */
    private var pendingAction: Runnable? = null

    override fun onActivityLifecycleEvent(
        activity: Activity,
        event: Lifecycle.Event
    ) {
        LogManager.info(
            "OnActivityLifecycleListenerForNavHome",
            "activity:" + activity + " onActivityLifecycleEvent-event" + event
        )
        if (activity is MainActivity
            && event == Lifecycle.Event.ON_RESUME
        ) {
            pendingAction?.run()
            // Cleared after running so the same action does not run again on a later resume.
            pendingAction = null
        }
    }

    fun setPendingAction(action: Runnable?) {
        pendingAction = action
    }
}
