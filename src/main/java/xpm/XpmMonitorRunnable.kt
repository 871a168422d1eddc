/*
 * A pooled Runnable that carries one monitor request's what, param, extras and captured stack; on
 * run it passes them to its RequestDispatcher. obtain reuses a pooled instance when one is
 * available and overwrites its fields, and recycle clears extras and returns the instance to the
 * pool.
 */
package xpm

import androidx.core.util.Pools
import app.listener.RequestDispatcher
import stack.StackSnapshot

class XpmMonitorRunnable(
    what: Int,

    p: String,

    runnable: RequestDispatcher
) : Runnable {

    private val tag = "XpmMonitorRunnable"

    private var callback: RequestDispatcher = runnable

    var what: Int = what

    var param: String = p

    var extras: Map<String, String>? = null

    var stack: StackSnapshot? = null

    // 对象工厂
    companion object factory {

        /**
         * Capacity is twice the number of frame factors, which is 10; instances released beyond
         * that are not kept.
         */
        private val pool = Pools.SynchronizedPool<XpmMonitorRunnable>(FrameAnalyzer.frameFactors.size * 2)

        fun obtain(
            what: Int,

            p: String,

            extras: Map<String, String>?,

            runnable: RequestDispatcher
        ): XpmMonitorRunnable {
            var monitorRunnable = getPool().acquire()
            if (monitorRunnable == null) {
                monitorRunnable = XpmMonitorRunnable(what, p, runnable)
                monitorRunnable.extras = extras
            } else {
                monitorRunnable.what = what
                monitorRunnable.param = p
                monitorRunnable.extras = extras
                monitorRunnable.callback = runnable
            }
            return monitorRunnable
        }

        private fun getPool(): Pools.SynchronizedPool<XpmMonitorRunnable> {
            return pool
        }

    }

    fun recycle() {
        // Pools.release throws IllegalStateException when the instance is already in the pool, so
        // a second recycle is only logged.
        try {
            extras = null
            getPool().release(this)
        } catch (e: IllegalStateException) {
            XpmLog.logError(tag, e.toString())
        }
    }


    override fun run() {
        callback.dispatch(what, param, extras, stack)
    }


}
