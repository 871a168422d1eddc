/*
 * Reads the list from MemoryUtil.readFdList into mFdInfo when fd analysis is enabled; in every
 * case the listener gets exactly one result under id 4, either DISABLE or SUCCESS.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MemoryUtil

internal class FdAnalyst(private val mListener: IInnerAnalysisResult): IAnalyst {

    override fun start(task: AnalysisTask) {

        MemoryEvent.dispatch(220)
        if (!MemoryManager.getConfig().enableFdAnalysis) {

            // Returns before reading, so mFdInfo is left untouched and event 221 is never sent.
            this.mListener.onResult(4, Constants.Error.DISABLE.first)
            return

        }

        task.result.mFdInfo = MemoryUtil.readFdList()
        MemoryEvent.dispatch(221)
        this.mListener.onResult(4, Constants.Error.SUCCESS.first)
    }


}
