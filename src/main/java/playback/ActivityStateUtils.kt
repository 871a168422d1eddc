package playback

import android.app.Activity

/**
 * Whether an activity can still show views.
 */
object ActivityStateUtils {

    /**
     * False for a missing, finishing or destroyed activity.
     */
    fun isAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
