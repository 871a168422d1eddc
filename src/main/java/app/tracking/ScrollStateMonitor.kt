/*
 * Scroll monitor with flag 2 and a five-second interval. A state of 1, or a missing state, posts a
 * task. A state of 0 cancels the pending task for that location, and any other state is ignored.
 */
package app.tracking

import app.listener.IndexedListener
import xpm.XpmMonitorHandler
import xpm.XpmMonitorRunnable

/** 滚动状态检测 */
class ScrollStateMonitor(
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    override val interval: Long = 5000L
    override val group: Int = 1
    override val flag: Int = 2

    /**
     * 监听页面滚动中的状态。
     * 滚动状态为 1（未提供时按 1 处理）时开始监控，为 0 时取消该位置的监控。
     *
     * @param params 包含滚动状态与位置信息的键值对映射
     */
    override fun handleParams(params: Map<String, Any?>) {
        // A null or missing value becomes 1. A non-null value that is not an Int makes the cast
        // throw.
        val state = params["PARAM_SCROLL_STATE"] as Int? ?: 1
        if (1 == state) {
            dispatcher.onItemFailed(1, timeListener)
            counter.getAndIncrement()
            @Suppress("UNCHECKED_CAST")
            reporter.postMonitor(
                XpmMonitorRunnable.factory.obtain(
                    2,
                    params["PARAM_LOCATION"].toString(),
                    params["PARAM_EXTRA"] as? Map<String, String>,
                    callback
                ),
                interval
            )
        } else if (state == 0) {
            reportLocation(params["PARAM_LOCATION"].toString())
        }
    }
}
