/*
 * An open base IMemoryEvent that logs most callbacks through MLog under one tag, so subclasses
 * override only the callbacks they need. attachBusinessInfo returns null, and techReport and
 * onMonitorStatus are empty.
 */
package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.collect.MemoryTouchTopType
import com.lordaren.fireeye.memory.util.MLog

open class MemoryEventAdapter : IMemoryEvent {

    companion object {
        private const val TAG = "MemoryEventAdapter"
    }

    /**
     * A null params or value prints as the text "null".
     */
    override fun onEvent(eventId: Int, params: HashMap<String, String>?, value: String?) {
        MLog.i(TAG, "onEvent $eventId, $params, $value")
    }

    override fun attachBusinessInfo(): Map<String, String>? {
        return null
    }

    override fun onStartAnalysis(pid: Int) {
        MLog.i(TAG, "onStartAnalysis: $pid")
    }

    override fun onAnalystEnd(dir: String) {
        MLog.i(TAG, "onAnalystEnd: $dir")
    }

    override fun onStartUpload() {
        MLog.i(TAG, "onStartUpload")
    }

    override fun onUploadEnd() {
        MLog.i(TAG, "onUploadEnd")
    }

    /**
     * Empty, so a subclass must override this to receive tech reports.
     */
    override fun techReport(mainType: Int, subType: Int, count: Long, heapSize: Long) {

    }

    override fun onMemoryTouchTop(topType: MemoryTouchTopType) {
        MLog.i(TAG, "onMemoryTouchTop type:$topType")
    }

    override fun onDangerous(status: MemoryType, topType: Int) {
        MLog.i(TAG, "onDangerous: $status, $topType")
    }

    override fun onMonitorStatus(status: MemoryStatus) {

    }
}
