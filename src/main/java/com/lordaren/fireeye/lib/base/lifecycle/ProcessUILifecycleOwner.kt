package com.lordaren.fireeye.lib.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lordaren.fireeye.lib.base.lifecycle.listeners.IAppForeground
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Whether this process shows UI: counts the started activities and tells the listeners when the
 * process enters or leaves the foreground.
 */
object ProcessUILifecycleOwner : Application.ActivityLifecycleCallbacks {
    private val listeners = CopyOnWriteArraySet<IAppForeground>()

    @Volatile
    private var startedCount = 0

    @Volatile
    private var initialized = false

    @JvmStatic
    val isProcessForeground: Boolean
        get() = startedCount > 0

    fun init(app: Application) {
        synchronized(this) {
            if (initialized) {
                return
            }
            initialized = true
        }
        app.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: IAppForeground) {
        listeners.add(listener)
    }


    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            listeners.forEach { it.onForeground(true) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                listeners.forEach { it.onForeground(false) }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
