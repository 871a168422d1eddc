package com.velvidex.xpm.interfaces

import stack.StackSnapshot

/**
 * Told when a monitoring window ends: its type, location, extra parameters and the main-thread
 * stack captured while frames stopped (null when none).
 */
interface IXpmMonitorRunnable {
    fun onMonitorFinish(type: Int, location: String, extra: MutableMap<String, String>?, stackInfo: StackSnapshot?)
}
