/*
 * Tracks ViewLifecycleListener instances through weak references, so registration alone does not
 * keep them alive. register adds a listener only if no held reference already equals it.
 * unregister first drops references that have been cleared and then removes the first match.
 */
package app.layout

import androidx.annotation.MainThread

import java.lang.ref.WeakReference

object SupportRegistry {
    private val supports: MutableList<WeakReference<ViewLifecycleListener>> = ArrayList()

    @JvmStatic
    @MainThread
    fun register(support: ViewLifecycleListener) {
        // Cleared references are not purged here; they remain until the next unregister.
        val iter = supports.iterator()
        while (iter.hasNext()) {
            val reference = iter.next()
            if (reference.get() == support) {
                return
            }
        }
        supports.add(WeakReference(support))
    }

    // Drops references whose support has already been collected.
    @MainThread
    private fun cleanupSupports() {
        val iter = supports.iterator()
        while (iter.hasNext()) {
            val reference = iter.next()
            if (reference.get() == null) {
                iter.remove()
            }
        }
    }

    @JvmStatic
    @MainThread
    fun unregister(support: ViewLifecycleListener) {
        cleanupSupports()
        val iter = supports.iterator()
        while (iter.hasNext()) {
            val reference = iter.next()
            if (reference.get() == support) {
                iter.remove()
                // Stops after the first match. Since register rejects duplicates, at most one
                // entry should match.
                break
            }
        }
    }
}
