/*
 * Keeps a process-wide listener list and a per-id service map. Every public method holds the
 * object's monitor.
 */
package app.api

import defaults.Defaults
import java.util.ArrayList
import java.util.HashMap

object ComponentRegistry {

    private val listeners = ArrayList<StateListener>()
    private val serviceCache = HashMap<Int, HashMap<Class<*>, Any>>()

    // Starts as 1 only when the configured mode is 1, otherwise 0
    @Volatile
    private var state: Int = if (Defaults.ZERO == 1) 1 else 0

    @JvmStatic
    @Synchronized
    fun addListener(listener: StateListener) {
        listeners.add(listener)
    }

    @JvmStatic
    @Synchronized
    fun registerListener(listener: StateListener) {
        addListener(listener)
        // The new listener gets the current state at once, still inside the lock, so it learns the
        // state before any later change.
        listener.onStateChanged(state)
    }

    @JvmStatic
    @Synchronized
    fun <T> getService(id: Int, clazz: Class<T>): T? {
        // Returns null when the id has no map or the class has no entry. The cast is unchecked, so
        // a mismatched value only fails where the caller uses it.
        val services = serviceCache[id]
        @Suppress("UNCHECKED_CAST")
        return services?.get(clazz) as T?
    }

    interface StateListener {
        fun onStateChanged(state: Int)
    }
}
