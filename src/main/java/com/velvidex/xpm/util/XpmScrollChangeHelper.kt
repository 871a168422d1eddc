/*
 * Checks, by posting itself on handler, whether no scroll has been seen for more than
 * timeoutMillis. When that holds, it marks lastScrollTime as -1 and reports through
 * XpmManager.reportParams; otherwise it checks again one timeout later.
 */
package com.velvidex.xpm.util

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.velvidex.xpm.XpmManager

class XpmScrollChangeHelper {

    private var lastScrollTime = 0L

    private lateinit var sceneName: String

    private lateinit var handler: Handler

    private var timeoutMillis:Long = 0

    private var monitorId: Int = 0


    inner class ScrollCheckRunnable : Runnable {
        override fun run() {
            // Example: with lastScrollTime 1000 and a timeout of 200, a run at 1250 sees 250 > 200
            // and stops.
            if (SystemClock.uptimeMillis() - lastScrollTime > getTimeoutMillis()) {
                //滚动结束
                lastScrollTime = -1
                Log.d("XpmScrollChangeHelper", "stop monitor")
                XpmManager.reportParams(getMonitorId(), getSceneName())
            } else {
                handler.postDelayed(this, getTimeoutMillis())
            }
        }
    }

    fun getTimeoutMillis() = timeoutMillis

    fun getMonitorId() = monitorId

    fun getSceneName() = sceneName


}
