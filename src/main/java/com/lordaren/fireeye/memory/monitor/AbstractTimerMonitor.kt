/*
 * Base for timed monitors; bindTrigger registers this monitor with a trigger.
 */
package com.lordaren.fireeye.memory.monitor

abstract class AbstractTimerMonitor : ITimerMonitor {
    fun bindTrigger(trigger: ITimerTrigger) {
        trigger.addMonitor(this)
    }
}
