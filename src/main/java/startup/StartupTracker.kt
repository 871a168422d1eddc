package startup

import android.os.SystemClock
import app.startup.data.FirstPlayTimeUtils

/**
 * Marks the start-up stages that the first-play timing measures from.
 */
object StartupTracker {

    /**
     * The main screen has been created.
     */
    fun onMainCreate() {
        FirstPlayTimeUtils.setMainCreate(SystemClock.elapsedRealtime())
    }
}
