/*
 * Holds work back until SDK setup is done. runWhenReady queues tasks until init stores the app
 * identifiers, and then flushPending marks the SDK ready and runs the queue. initServices starts
 * the login and music-limit services separately and only once.
 */
package sdk.init

import android.os.Handler
import android.os.Looper
import app.log.LogManager
import app.task.PathManager
import app.userinfo.UserInfoHelper
import cn.zenrevik.mod.stronglogin.StrongLoginManager2
import cn.zenrevik.service.MainService
import freeplay.MusicLimitChecker
import java.util.concurrent.atomic.AtomicBoolean

object SdkInit {

    /**
     * The instance, for Java callers.
     */
    @JvmField
    val instance: SdkInit = this

    private val TAG = "KwSDKInit"

    private val initialized = AtomicBoolean(false)

    private val started = AtomicBoolean(false)

    private var mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var ready: Boolean = false

    private val pendingTasks: MutableList<() -> Unit> = ArrayList()

    private val lock = Any()

    private fun flushPending() {
        val tasks: List<() -> Unit>
        synchronized(lock) {
            // ready flips inside the lock, so any task submitted after this runs at once instead
            // of being queued. The queued tasks then run outside the lock on init's calling
            // thread, so they may interleave with those later tasks.
            ready = true
            tasks = pendingTasks.toList()
            pendingTasks.clear()
        }
        tasks.forEach { it() }
    }

    fun runWhenReady(task: () -> Unit) {
        synchronized(lock) {
            if (ready) {
                // Once ready, the task runs on the caller's thread while the lock is held.
                task()
            } else {
                pendingTasks.add(task)
            }
        }
    }

    fun initServices() {
        // compareAndSet lets only the first call through, and later calls return without doing
        // anything.
        if (!started.compareAndSet(false, true)) return
        StrongLoginManager2.getInstance().start()
        MusicLimitChecker.init()
        MusicLimitChecker.fetchConfig()
    }

    fun init(appId: String, appKey: String, aliasKey: String) {
        LogManager.info(TAG, "KwSDKInit-mustInit appId:${appId} key:*** aliasKey:${aliasKey}")
        PathManager.setCacheDir(appId)
        PathManager.setRootDir(aliasKey)
        PathManager.setTempDir(appKey)
        UserInfoHelper.setAppId(appId)
        if (MainService.getInstance() != null) {
            MainService.getInstance().setAppInfo(appId, appKey, aliasKey)
        }
        flushPending()
    }

}
