/*
 * Callback contract for memory monitoring: listeners receive touch-top and danger alerts, analysis
 * and upload progress, status changes and generic events, and may supply business key-value pairs.
 */
package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.collect.MemoryTouchTopType
import java.util.HashMap

interface IMemoryEvent {
    fun onMemoryTouchTop(top: MemoryTouchTopType)

    fun onDangerous(type: MemoryType, detail: Int)

    fun onStartAnalysis(type: Int)

    fun onAnalystEnd(json: String)

    fun onUploadEnd()

    fun onStartUpload()

    fun onMonitorStatus(status: MemoryStatus)

    fun attachBusinessInfo(): Map<String, String>?

    fun onEvent(type: Int, attachInfo: HashMap<String, String>? = null, json: String? = null)

    fun techReport(type: Int, errorCode: Int, result: Long, data: Long)
}
