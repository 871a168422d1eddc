/*
 * Carries one monitor's type, location, extras and stack snapshot to an IXpmMonitorRunnable when
 * run. Instances come from a shared synchronized pool through obtain and go back through recycle,
 * so callers must not use an instance after recycling it.
 */
package com.velvidex.xpm.util

import androidx.core.util.Pools
import com.velvidex.xpm.interfaces.IXpmMonitorRunnable
import stack.StackSnapshot
import xpm.XpmLog

class XpmMonitorRunnable(private var type: Int, private var location: String, private var runnable: IXpmMonitorRunnable) : Runnable {

    private var extras: MutableMap<String, String>? = null

    private var stackInfo: StackSnapshot? = null

    private val TAG = "XpmMonitorRunnable"

    fun getLocation() = location

    fun getMonitorType() = type

    /**
     * stackInfo is not cleared here; the handler sets it before each run.
     */
    fun recycle() {
        try {
            extras = null
            // Releasing an instance that is already in the pool throws IllegalStateException,
            // which is logged rather than rethrown.
            pool.release(this)
        } catch (e: IllegalStateException) {
            XpmLog.logError(TAG,e.toString())
        }
    }

    override fun run() {
        runnable.onMonitorFinish(type, location, extras, stackInfo)
    }

    fun setExtras(extras: MutableMap<String, String>?) {
        this.extras = extras
    }

    fun setLocation(location: String) {
        this.location = location
    }

    fun setStackInfo(stackInfo: StackSnapshot?) {
        this.stackInfo = stackInfo
    }

    fun setMonitorType(type: Int) {
        this.type = type
    }
    companion object{
        /**
         * Capacity is twice the monitor id count: 5 × 2 = 10 instances.
         */
        private val pool = Pools.SynchronizedPool<XpmMonitorRunnable>(XpmUtil.getMonitorIds().size * 2)

        fun obtain(type: Int, location: String, extras: MutableMap<String, String>?, runnable: IXpmMonitorRunnable):XpmMonitorRunnable{
            var scrollRunnable = pool.acquire()
            if (scrollRunnable == null) {
                scrollRunnable = XpmMonitorRunnable(type, location, runnable)
                scrollRunnable.setExtras(extras)
            }else{
                scrollRunnable.setMonitorType(type)
                scrollRunnable.setLocation(location)
                scrollRunnable.setExtras(extras)
                scrollRunnable.runnable = runnable
            }
            return scrollRunnable
        }

    }

}
