/*
 * Fans each log call out to every registered LogListener through the single proxy object. Each
 * proxy method forwards the same arguments to the listeners in registration order, and does
 * nothing when none are registered. The copy-on-write list lets listeners be added or removed
 * during dispatch, while a loop already running continues over its snapshot.
 */
package app.log

import java.util.concurrent.CopyOnWriteArrayList

object LogDispatcher {
    private val listeners = CopyOnWriteArrayList<LogListener>()

    /**
     * This proxy listener distributes messages to the other listeners.
     */
    @JvmStatic
    val proxy: LogListener = object : LogListener {
        override fun setTag(tag: String?) {
            for (listener in listeners) {
                listener.setTag(tag)
            }
        }

        override fun debug(tag: String?, message: String?) {
            for (listener in listeners) {
                listener.debug(tag, message)
            }
        }

        override fun error(tag: String?, message: String?) {
            for (listener in listeners) {
                listener.error(tag, message)
            }
        }

        override fun info(tag: String?, message: String?) {
            for (listener in listeners) {
                listener.info(tag, message)
            }
        }

        override fun verbose(tag: String?, message: String?) {
            for (listener in listeners) {
                listener.verbose(tag, message)
            }
        }

        override fun warn(tag: String?, message: String?) {
            for (listener in listeners) {
                listener.warn(tag, message)
            }
        }

        override fun error(tag: String?, message: String?, throwable: Throwable?) {
            for (listener in listeners) {
                listener.error(tag, message, throwable)
            }
        }
    }

    @JvmStatic
    fun addListener(listener: LogListener) {
        // Duplicates are allowed: a listener added twice receives every message twice, and each
        // remove drops one occurrence.
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: LogListener) {
        listeners.remove(listener)
    }
}
