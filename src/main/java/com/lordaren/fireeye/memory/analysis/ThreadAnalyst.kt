/*
 * Follows the same pattern as the fd analyst. When thread analysis is enabled it stores
 * MemoryUtil.readThreadList() in mThreadInfo, and the listener gets exactly one result under id 8.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MemoryUtil

internal class ThreadAnalyst(private val mListener: IInnerAnalysisResult): IAnalyst {

    private val TAG = "ThreadAnalyst"

    override fun start(task: AnalysisTask) {

        MemoryEvent.dispatch(230)
        // Event 230 goes out even when disabled; 231 follows only a completed read.
        if (!MemoryManager.getConfig().enableThreadAnalysis) {

            this.mListener.onResult(8, Constants.Error.DISABLE.first)
            return
        }

        task.result.mThreadInfo = MemoryUtil.readThreadList()
        MemoryEvent.dispatch(231)
        this.mListener.onResult(8, Constants.Error.SUCCESS.first)
    }
}
