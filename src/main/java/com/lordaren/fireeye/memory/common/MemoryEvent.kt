/*
 * A process-wide singleton that forwards memory-module callbacks to one registered IMemoryEvent
 * handler. Until setHandler receives a non-null handler, every call is a no-op and
 * attachBusinessInfo returns null. Analysis start, upload start, upload result and
 * dangerous-memory calls first send a numeric id through onEvent. The specific callback then
 * follows, so the handler sees both calls in that order.
 */
package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.collect.MemoryTouchTopType

/**
 * Memory module event
 */
object MemoryEvent {

    /**
     * Holds only one handler: setHandler replaces any previous one, and null detaches it.
     */
    private var mEventHandler: IMemoryEvent? = null

    fun dispatch(id: Int, map: HashMap<String, String>? = null, value: String? = null) {
        mEventHandler?.onEvent(id, map, value)
    }

    fun onStartAnalysis(process: Int) {
        // analysis start event
        dispatch(200)
        mEventHandler?.onStartAnalysis(process)
    }

    fun onAnalystEnd(dir: String) {
        mEventHandler?.onAnalystEnd(dir)
    }

    fun onStartUpload() {
        // upload start event
        dispatch(300)
        mEventHandler?.onStartUpload()
    }

    fun onUploadResult() {
        // upload result event
        dispatch(301)
        mEventHandler?.onUploadEnd()
    }

    /**
     * Arguments pass positionally, so subType and code arrive as the handler's first two
     * parameters whatever those are named. heapSize is 0 when the caller omits it.
     */
    fun techReport(subType: Int, code: Int, count: Long, heapSize: Long = 0L) {
        mEventHandler?.techReport(subType, code, count, heapSize)
    }

    fun onMemoryTouchTop(topType: MemoryTouchTopType) {
        mEventHandler?.onMemoryTouchTop(topType)
    }

    fun onDangerous(status: MemoryType, topType: Int) {
        // dangerous memory event
        dispatch(101)
        mEventHandler?.onDangerous(status, topType)
    }

    fun onMonitorStatus(status: MemoryStatus) {
        mEventHandler?.onMonitorStatus(status)
    }

    fun attachBusinessInfo(): Map<String, String>? {
        return mEventHandler?.attachBusinessInfo()
    }

    fun setHandler(handler: IMemoryEvent?) {
        mEventHandler = handler
    }

}
