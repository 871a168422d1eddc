/*
 * Copies business key-value pairs from MemoryEvent into a JSON string on the task's result; when
 * there are none, an empty JSON object is stored.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.common.MemoryEvent
import org.json.JSONObject

class BusinessAnalyst : IAnalyst {
    override fun start(task: AnalysisTask) {
        val jsonObject = JSONObject()
        MemoryEvent.attachBusinessInfo()?.run {
            entries.forEach { entry ->
                jsonObject.put(entry.key, entry.value)
            }
        }
        task.result.mBusinessInfo = jsonObject.toString()
    }
}
