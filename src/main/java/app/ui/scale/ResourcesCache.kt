/*
 * Converts dp to pixels using a Resources looked up in a fixed order: first one set through
 * setResources and held weakly, then the current activity's, then the application's.
 */
package app.ui.scale

import android.app.Activity
import android.content.res.Resources
import app.playback3.ActivityTracker
import cn.zenrevik.kwmusiccar.KwApp
import java.lang.ref.WeakReference

object ResourcesCache {

    private var cachedResources: WeakReference<Resources?> =
        WeakReference<Resources?>(null)

    private fun findResources(): Resources? {
        var resources: Resources? = cachedResources.get()
        if (resources == null) {
            val currentActivity: Activity? = ActivityTracker.getInstance().getCurrentActivity()
            if (currentActivity != null) {
                resources = currentActivity.getResources()
            }
        }
        if (resources == null) {
            resources = KwApp.getInstance().getResources()
        }
        return resources
    }

    fun dpToPx(dp: Float): Int {
        // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (dp * findResources()!!.displayMetrics.density + 0.5f).toInt()
    }

    fun setResources(resources: Resources) {
        // Held only weakly, so once this Resources is collected, findResources falls back to the
        // activity or the application.
        cachedResources = WeakReference(resources)
    }

}
