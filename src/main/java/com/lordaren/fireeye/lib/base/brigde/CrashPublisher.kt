package com.lordaren.fireeye.lib.base.brigde

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the crashes of the crash module on to the plugins that observe them.
 */
object CrashPublisher {
    private const val TAG = "CrashPublisher"
    private val observers = CopyOnWriteArrayList<CrashObserver>()

    fun registerObserver(observer: CrashObserver) {
        observers.addIfAbsent(observer)
    }

    @JvmStatic
    fun publishJavaCrash(crashDesc: CrashDesc) {
        observers.forEach { safe { it.onJavaCrash(crashDesc) } }
    }

    @JvmStatic
    fun publishAnr(crashDesc: CrashDesc) {
        observers.forEach { safe { it.onAnr(crashDesc) } }
    }

    @JvmStatic
    fun publishNativeCrash(crashDesc: CrashDesc) {
        observers.forEach { safe { it.onNativeCrash(crashDesc) } }
    }

    private inline fun safe(block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[publish] err=", t)
        }
    }
}
