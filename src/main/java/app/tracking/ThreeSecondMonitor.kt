/*
 * Runs the inherited monitor flow with flag 16, posting each task 3000 ms after handleParams.
 */
package app.tracking

import app.listener.IndexedListener
import xpm.XpmMonitorHandler

/** 三秒流畅检测 */
class ThreeSecondMonitor(
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    override val interval: Long = 3000L
    override val group: Int = 1
    override val flag: Int = 16
}
