/*
 * Runs the inherited monitor flow with flag 8, posting each task 10000 ms after handleParams.
 */
package app.tracking

import app.listener.IndexedListener
import xpm.XpmMonitorHandler

/** 十秒流畅检测 */
class TenSecondMonitor(
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    override val interval: Long = 10000L
    override val group: Int = 1
    override val flag: Int = 8
}
