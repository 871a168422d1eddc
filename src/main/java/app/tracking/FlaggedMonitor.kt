package app.tracking

import app.listener.IndexedListener
import xpm.XpmMonitorHandler

/**
 * 通用监控，可单独监控指定类型的 Hook 事件及间隔。
 *
 * 通过构造函数参数 [hook] 和 [time] 传入标志位和时间间隔。
 *
 * @param hook 钩子事件标志位
 * @param time 监控上报间隔（毫秒）
 * @param dispatcher 回调分发器
 * @param reporter 监控调度器
 */
class FlaggedMonitor(
    hook: Int,
    time: Long,
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    /** 监控上报间隔（毫秒）（构造注入） */
    override val interval: Long = time

    /** 事件组标识 */
    override val group: Int = 1

    /** 钩子事件标志位（构造注入） */
    override val flag: Int = hook
}
