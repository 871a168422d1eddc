/*
 * Drives the timed monitors from a Handler on the monitor thread. Each MSG_DETECT message runs
 * every monitor that is due, then schedules one delayed message for the earliest next due time.
 * Each monitor has an entry holding its last run time, an in-progress flag and its last reported
 * level. Only a rise in level is forwarded to the listener. start begins the loop; stop removes
 * the pending message and halts it.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.getMonitorThread
import kotlin.math.max
import kotlin.math.min

class MonitorThread(private val mListener: IInnerMonitorResult) : ITimerTrigger {
    companion object {
        private const val TAG = "MonitorThread"

        private const val MSG_DETECT = 831
    }

    /**
     * Holds one entry per MemoryType; addMonitor rejects a second monitor of a type already
     * present.
     */
    private val mMonitors = mutableListOf<MonitorEntry>()

    /**
     * Scheduling state for one monitor. lastTime is the elapsedRealtime of its last run, running
     * marks a check whose callback has not yet arrived, and level is the last level seen.
     */
    private class MonitorEntry(val monitor: ITimerMonitor) {
        var lastTime: Long = 0
        var running = false
        var level = MemoryLevel.NORMAL

        fun isType(type: MemoryType): Boolean = monitor.type() == type
    }

    private val mHandler by lazy {
        // Bound to the monitor thread's looper, so detect and the monitors' checks run there, one
        // message at a time.
        object : Handler(getMonitorThread().looper) {
            override fun handleMessage(msg: Message) {
                // A message already queued when stop ran is dropped here, and no further message
                // is scheduled.
                if (!mRunning) {
                    return
                }
                detect()
                startNextDelay()
            }
        }
    }

    private fun detect() {
        mMonitors.forEach {
            // monitors due within the next 300 ms are run now
            if (it.lastTime + it.monitor.interval() <= SystemClock.elapsedRealtime() + 300) {
                // lastTime advances even when the previous check is still running, so a skipped
                // monitor waits a full interval. With interval 5000, lastTime 10000 and now 14800,
                // 15000 <= 15100, so it runs and lastTime becomes 14800.
                it.lastTime = SystemClock.elapsedRealtime()
                if (it.running) {
                    MLog.i(TAG, "detect ignore: type ${it.monitor.type()} running")
                    return@forEach
                }
                it.running = true
                // A check that calls back synchronously clears running before the next entry; one
                // that calls back later keeps its monitor skipped until then.
                it.monitor.check { level ->
                    onDetectResult(it, level)
                    it.running = false
                }
            }
        }
    }

    /**
     * Gives the milliseconds until the earliest due monitor, clamped at 0 when one is overdue, or
     * -1 when no monitors are registered, which leaves nothing scheduled.
     */
    private fun nextTime(): Long {
        var next = Long.MAX_VALUE
        mMonitors.forEach {
            next = min(it.lastTime + it.monitor.interval(), next)
        }
        if (next != Long.MAX_VALUE) {
            return max(next - SystemClock.elapsedRealtime(), 0L)
        }
        return -1
    }

    private fun onDetectResult(entry: MonitorEntry, level: MemoryLevel) {
        // The level is unchanged, so there is no log and no alert.
        if (entry.level === level) {
            return
        }
        MLog.i(TAG, "onDetectResult: from ${entry.level} to $level")
        // 有不正常的状态
        if (entry.level < level) {
            // Only an increase, such as NORMAL to DANGEROUS, alerts. A drop back just records the
            // level, so the next rise alerts again.
            mListener.onDangerous(entry.monitor, level)
        }
        entry.level = level
    }

    private var mRunning: Boolean = false

    private fun startNextDelay() {
        if (!mRunning) {
            return
        }
        val time = nextTime()
        if (time >= 0) {
            // Removing first keeps at most one MSG_DETECT pending.
            mHandler.removeMessages(MSG_DETECT)
            mHandler.sendEmptyMessageDelayed(MSG_DETECT, time)
        }
    }

    override fun addMonitor(monitor: ITimerMonitor) {
        var exist = mMonitors.firstOrNull {
            it.isType(monitor.type())
        }
        if (exist != null) {
            MLog.e(TAG, "addMonitor ignore, type ${monitor.type()}")
            return
        }
        mMonitors.add(MonitorEntry(monitor))
    }

    fun start() {
        MLog.i(TAG, "start")
        mRunning = true
        MemoryEvent.dispatch(100)
        startNextDelay()
    }

    fun stop() {
        MLog.i(TAG, "stop")
        // The pending message is removed before the flag is cleared; the flag check in
        // handleMessage covers a message that is already being handled.
        stopNext()
        mRunning = false
    }

    private fun stopNext() {
        mHandler.removeMessages(MSG_DETECT)
    }
}
