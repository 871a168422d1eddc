/*
 * Runs two kinds of messages on one looper: delayed monitor runnables, tagged with what =
 * runnableWhat, and per-monitor stall checks, tagged with what = monitor id. onResult raises every
 * counter once per frame. Each check repeats every checkIntervalMillis while the switch is open.
 * When a check finds its counter still at zero, it captures the main thread's stack once.
 * postRunnable first finishes any earlier runnable of the same type, then restarts that type's
 * checks and posts the new one. The runnable later runs through finishMonitor or when its delay
 * expires, gets the captured stack, and goes back to the pool.
 */
package com.velvidex.xpm.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import callback.LongCallback
import stack.StackSnapshot
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import util.XpmSwitch

class XpmMonitorHandler(looper: Looper,private val xpmSwitch: XpmSwitch) : Handler(looper), LongCallback {

    /**
     * Kept apart from the monitor ids (1 to 16), which serve as the what of check messages.
     */
    private val runnableWhat = Int.MAX_VALUE

    private val checkIntervalMillis = 54L

    /**
     * Holds at most one pending runnable per monitor type; a newer post replaces the older one.
     */
    private val runnables = SparseArray<XpmMonitorRunnable>()

    /**
     * Keys are fixed in init from XpmUtil.getMonitorIds, so check messages for any other what are
     * ignored.
     */
    private val counters = HashMap<Int, AtomicInteger>()

    //堆栈信息
    private val stackInfos = SparseArray<StackSnapshot>()

    private val mainLooper = Looper.getMainLooper()

    init {
        for (monitorId in XpmUtil.getMonitorIds()) {
            counters[monitorId] = AtomicInteger(0)
        }
    }


    private fun resetCounter(monitorId: Int) {
        counters[monitorId]?.set(0)
        scheduleCheck(monitorId)
    }


    /**
     * Each check reschedules itself through here, so closing the switch stops the loop after the
     * current check.
     */
    private fun scheduleCheck(monitorId: Int) {
        //开关开启时才会延迟
        if (xpmSwitch.isOpen()) {
            sendMessageDelayed(Message.obtain(this, monitorId), checkIntervalMillis)
        }
    }


    //对应一次耗时的统计
    private fun takeStackInfo(monitorId: Int): StackSnapshot? {
        // When the switch is open, this cancels pending checks and hands over the captured stack
        // only once; later calls return null until a new capture.
        return if (xpmSwitch.isOpen()) {
            removeMessages(monitorId)
            val stackInfo = stackInfos[monitorId] ?: return null
            stackInfos.remove(monitorId)
            stackInfo
        } else {
            //开关关闭时无堆栈信息
            StackSnapshot(monitorId, null)
        }
    }

    /**
     * A counter still at zero when its check runs means no frame arrived during that interval.
     */
    override fun onResult(currentTimeMillis: Long) {
        for (atomicInteger in counters.values) {
            atomicInteger.incrementAndGet()
        }
    }


    fun postRunnable(runnable: XpmMonitorRunnable, delayMillis: Long) {
        //提前结束上一次的滚动统计
        finishMonitor(runnable.getMonitorType(), runnable.getLocation())
        //重置滚动帧数统计
        resetCounter(runnable.getMonitorType())
        //延迟执行本次的runnable
        sendMessageDelayed(Message.obtain(this, runnable).apply { what = runnableWhat }, delayMillis)
        // Registered after posting; finishMonitor and dispatchMessage look the runnable up here by
        // type.
        runnables.put(runnable.getMonitorType(), runnable)
    }

    fun finishMonitor(monitorId: Int, location: String) {
        val runnable = runnables[monitorId]
        if (runnable == null || runnable.getMonitorType() != monitorId) {
            // Even with nothing pending, this drops any stale stack and cancels that monitor's
            // checks.
            takeStackInfo(monitorId)
            return
        }
        //location不同无需判断，都是同一个监控类型的runnable
        runnables.remove(monitorId)
        // Removes the delayed message by its callback, so the runnable does not run a second time.
        removeCallbacks(runnable)
        runnable.setStackInfo(takeStackInfo(monitorId))
        runnable.run()
        runnable.recycle()
    }

    /**
     * Overriding dispatchMessage keeps Handler from running msg.callback directly, so the
     * runnable-tagged messages are checked here first.
     */
    override fun dispatchMessage(msg: Message?) {
        msg ?: return
        //延迟结束的滚动任务
        if (msg.what == runnableWhat) {
            val runnable = msg.callback as? XpmMonitorRunnable ?: return
            val curRunnable = runnables[runnable.getMonitorType()]
            //如果来到这里说明在延迟时间内没有结束（同一个滚动类型）
            if (curRunnable != null && curRunnable.getMonitorType() == runnable.getMonitorType() && curRunnable.getLocation() == runnable.getLocation()) {
                runnable.setStackInfo(takeStackInfo(runnable.getMonitorType()))
                runnable.run()
                runnables.remove(runnable.getMonitorType())
                runnable.recycle()
            }
        }
        //帧率检查task
        else if (counters.keys.contains(msg.what)) {
            // Rescheduled first, so the early returns below still keep the check loop going.
            scheduleCheck(msg.what)
            val counter = counters[msg.what]
            //掉帧
            if (counter != null && counter.get() == 0) {
                //已经有堆栈信息
                if (stackInfos[msg.what] != null) {
                    // The first capture is kept; later stalls only reset the counter.
                    counters[msg.what]?.set(0)
                    return
                }
                //卡顿时捕获线程栈
                val stackTrace = mainLooper.thread.stackTrace
                stackInfos.put(msg.what, StackSnapshot(msg.what, stackTrace))
                return
            }
            //无掉帧，直接重置
            counters[msg.what]?.set(0)
        }
    }

}
