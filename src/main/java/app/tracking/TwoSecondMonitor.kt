/*
 * Runs the inherited monitor flow with flag 1, posting each task 2000 ms after handleParams.
 */
package app.tracking

import app.listener.IndexedListener
import xpm.XpmMonitorHandler

/** 两秒流畅检测 */
class TwoSecondMonitor(
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    override val interval: Long = 2000L
    override val group: Int = 1
    override val flag: Int = 1
}
