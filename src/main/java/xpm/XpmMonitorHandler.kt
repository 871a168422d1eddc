/*
 * Watches for stalls while a monitored request is pending. postMonitor queues the request's
 * runnable as a timeout message and starts a check every 54 ms for its what. onResult bumps every
 * counter on each frame callback, and a check that finds its counter still at 0 records one
 * main-thread stack snapshot. When the timeout fires or cancelMonitor is called, takeStack stops
 * the checks and hands the cached snapshot to the runnable, which is then run and recycled.
 */
package xpm

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import callback.LongCallback
import stack.StackSnapshot
import util.XpmSwitch
import java.util.concurrent.atomic.AtomicInteger

class XpmMonitorHandler(looper: Looper, private val xpmSwitch: XpmSwitch) : Handler(looper), LongCallback {
    // 轮询的标记
    private val monitorWhat = Int.MAX_VALUE

    // 轮询的间隔时间( / ms)
    private val delayMillis = 54L

    // 维护当前轮询的Runnable
    private val runnables = SparseArray<XpmMonitorRunnable>()

    // 维护一份【轮询参数】到【计数器】的映射关系表
    private val counters = HashMap<Int, AtomicInteger>()

    // 维护一个主线程的Looper引用
    private val mainLooper: Looper = Looper.getMainLooper()

    // 缓存获取到的Stack
    private val pendingStacks = SparseArray<StackSnapshot?>()

    /**
     * Only the what values 1, 2, 4, 8 and 16 get counters; dispatchMessage drops a check posted
     * for any other what and does not reschedule it.
     */
    init {
        FrameAnalyzer.frameFactors.forEach {
            counters[it] = AtomicInteger(0)
        }
    }

    // 重置指定Key的计数器
    private fun resetCounter(what: Int) {
        counters[what]?.set(0)
        scheduleCheck(what)
    }

    // 定时轮询
    private fun scheduleCheck(what: Int) {
        if (xpmSwitch.isOpen()) {
            val message = Message.obtain(this, what)
            sendMessageDelayed(message, delayMillis)
        }
    }

    // 返回TimeOut相关信息
    private fun takeStack(what: Int): StackSnapshot? {
        // No checks are scheduled while the switch is closed, so in that case a snapshot without a
        // stack trace is returned and the cache is not read.
        return if (xpmSwitch.isOpen()) {
            // Removing the pending check messages ends the polling loop for this what.
            removeMessages(what)
            val stack = pendingStacks[what] ?: return null
            pendingStacks.remove(what)
            stack
        } else {
            StackSnapshot(what, null)
        }
    }

    // 回调时所有计数器自增一次
    override fun onResult(frameTime: Long) {
        counters.values.forEach { it.incrementAndGet() }
    }

    // 发布轮询请求，如果相同what的监听请求已存在则取消
    fun postMonitor(runnable: XpmMonitorRunnable, delayMillis: Long) {
        // Cancelling first finishes any earlier request with the same what; that request is run
        // and recycled before the new one is stored.
        cancelMonitor(runnable.what, runnable.param)
        resetCounter(runnable.what)

        Message.obtain(this, runnable).apply {
            // The Int.MAX_VALUE what routes this message to the timeout branch of dispatchMessage
            // rather than the check branch.
            what = monitorWhat
        }.also {
            sendMessageDelayed(it, delayMillis)
        }.also {
            runnables.put(runnable.what, runnable)
        }
    }

    // 取消轮询请求
    fun cancelMonitor(what: Int, p: String) {
        val targetRunnable = runnables[what]
        // 只移除相同what的请求
        if (targetRunnable == null || targetRunnable.what != what) {
            takeStack(what) // 同时也需要把Stack的缓存清除
            return
        }
        runnables.remove(what)
        // Removes the queued timeout message, whose callback is this runnable, so it is not
        // dispatched a second time.
        removeCallbacks(targetRunnable)
        targetRunnable.stack = takeStack(what) // 轮询中止时，取走轮询期间缓存的Stack
        // A cancelled request is still dispatched, carrying whatever stack was cached so far.
        targetRunnable.run()
        targetRunnable.recycle()
    }

    /**
     * Because dispatchMessage is overridden, Handler does not run the callback of a timeout
     * message itself; it runs here only after the checks below pass.
     */
    override fun dispatchMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        if (msg.what == monitorWhat) {
            // 轮询超时
            val monitorRunnable = msg.callback
            if (monitorRunnable !is XpmMonitorRunnable) {
                return
            }
            // 检查map是否包含此请求，防止出现Handler收到message后被其他地方cancel掉的情况
            val target = runnables[monitorRunnable.what]
            if (target == null || target.what != monitorRunnable.what) {
                return
            }
            if (target.param != monitorRunnable.param) {
                return
            }
            monitorRunnable.stack = takeStack(monitorRunnable.what) // 轮询超时时，直接取走轮询期间缓存的Stack
            monitorRunnable.run()
            runnables.remove(monitorRunnable.what)
            monitorRunnable.recycle()
        } else {
            // 计数器计数，检查是否超时
            if (counters.keys.contains(msg.what)) {
                // Rescheduled first, so polling continues whether or not this check records a
                // stack. Example: if no onResult arrives in the 54 ms between two checks, the
                // counter is still 0 and a snapshot is taken; later idle checks keep that first
                // snapshot.
                scheduleCheck(msg.what) // 发布下一次检查
                if (counters[msg.what]?.get() == 0) {
                    if (pendingStacks[msg.what] == null) { // 计数器未变化，获取主线程的堆栈信息
                        pendingStacks.put(msg.what, StackSnapshot(msg.what, mainLooper.thread.stackTrace))
                    }
                } else {
                    counters[msg.what]?.set(0) // 重置计数器
                }
            }
        }
    }
}
