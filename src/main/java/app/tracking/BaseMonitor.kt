/*
 * Shared flow for the monitors. handleParams increments counter, hands timeListener to
 * dispatcher.onItemFailed under group, and posts a runnable built from flag, location, extras and
 * callback for reporter to run after interval milliseconds. timeListener appends each reported
 * long to items. When callback.dispatch fires, it decrements counter and, once counter reaches
 * zero, passes timeListener to onItemLoaded. If any times were collected, it analyzes them and
 * delivers the result. Subclasses only supply interval, group and flag, and reportLocation cancels
 * a pending task by flag and location.
 */
package app.tracking

import app.listener.IndexedListener
import app.listener.ParamsHandler
import app.listener.RequestDispatcher
import callback.LongCallback
import stack.StackSnapshot
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import xpm.FrameAnalyzer
import xpm.XpmMonitorHandler
import xpm.XpmMonitorRunnable

/**
 * 性能监控基类，统一管理监控生命周期。
 *
 * 子类通过重写 [interval]、[group]、[flag] 字段来定制具体行为。
 */
abstract class BaseMonitor(
    /** 回调分发器 */
    protected val dispatcher: IndexedListener,
    /** 监控调度器 */
    protected val reporter: XpmMonitorHandler
) : ParamsHandler, LongCallback {

    /** 用于累计帧耗时的同步列表 */
    private val items: MutableList<Long> = Collections.synchronizedList(ArrayList<Long>())

    /** 待完成监控任务计数器 */
    protected val counter: AtomicInteger = AtomicInteger(0)

    /** 监控上报间隔（毫秒），由子类定义 */
    protected abstract val interval: Long

    /** 事件组标识，用于区分不同类型的监控事件 */
    protected abstract val group: Int

    /** 钩子事件标志位 */
    protected abstract val flag: Int

    /**
     * 处理新的参数集。
     * 递增计数器，注册钩子事件，并通过调度器延迟上报。
     *
     * @param params 包含目标信息的键值对映射
     */
    override fun handleParams(params: Map<String, Any?>) {
        // Counts posted tasks that have not yet dispatched. The decrement in callback pairs with
        // it, so with two posts the count goes 2, 1, 0.
        counter.incrementAndGet()
        dispatcher.onItemFailed(group, timeListener)
        // A missing key still gives the string "null", not an empty location.
        val location = params["PARAM_LOCATION"].toString()
        // The cast yields null when the value is not a Map. The key and value types are not
        // checked at run time.
        @Suppress("UNCHECKED_CAST")
        val extra = params["PARAM_EXTRA"] as? Map<String, String>
        reporter.postMonitor(
            XpmMonitorRunnable.factory.obtain(flag, location, extra, callback),
            interval
        )
    }

    /**
     * 空实现，数据由 [timeListener] 收集。
     *
     * @param data 回调数据
     */
    override fun onResult(data: Long) {
    }

    /**
     * 取消指定位置上的监控任务。
     *
     * @param location 目标位置标识
     */
    open fun reportLocation(location: String) {
        reporter.cancelMonitor(flag, location)
    }

    /** 收集回调数据并存入 items */
    protected val timeListener: LongCallback = object : LongCallback {
        override fun onResult(data: Long) {
            items.add(data)
        }
    }

    /** 监控任务结束回调，汇总已收集的数据并上报分析结果 */
    protected val callback: RequestDispatcher = object : RequestDispatcher {
        override fun dispatch(what: Int, location: String, extras: Map<String, String>?, stack: StackSnapshot?) {
            // Only the dispatch that brings the count to zero calls onItemLoaded. Earlier
            // dispatches still analyze whatever times have been collected so far.
            val remaining = counter.decrementAndGet()
            if (remaining == 0) {
                dispatcher.onItemLoaded(1, timeListener)
            }
            if (items.isNotEmpty()) {
                // Copying before clearing gives the analysis a fixed list while new times keep
                // arriving in items.
                val frameTimes = ArrayList(items)
                items.clear()
                val instance = FrameAnalyzer
                val current = stack?.stack()
                // A null or empty stack gives an empty trace string.
                val trace = if (current != null && current.isNotEmpty()) {
                    instance.formatStackTrace(current)
                } else ""
                val result = FrameAnalyzer.analyze(what, location, extras, frameTimes, trace)
                dispatcher.deliver(result)
            }
        }
    }
}
