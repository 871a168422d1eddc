package support

import android.app.Application
import app.image.GlideCacheUtil
import app.log.LogManager

/**
 * Gives memory back when the system asks the app to trim it: the image cache is trimmed to the
 * level the system names.
 */
object AppMemoryManager {
    private const val TAG = "AppMemoryManager"

    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    fun onTrimMemory(level: Int) {
        val app = application ?: return
        LogManager.info(TAG, "onTrimMemory level:$level")
        GlideCacheUtil.handleTrimMemory(app, level)
    }
}
