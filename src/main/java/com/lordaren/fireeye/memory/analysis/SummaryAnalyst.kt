/*
 * Stores MemoryUtil.summary() in mSummaryInfo when summary analysis is enabled and reports to the
 * listener under id 1: DISABLE when off, SUCCESS once the summary is stored.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.MemoryUtil

internal class SummaryAnalyst(private val mListener: IInnerAnalysisResult): IAnalyst {


    override fun start(task: AnalysisTask) {

        if (!MemoryManager.getConfig().enableSummaryAnalysis) {

            this.mListener.onResult(1, Constants.Error.DISABLE.first)
            return
        }

        task.result.mSummaryInfo = MemoryUtil.summary()
        this.mListener.onResult(1, Constants.Error.SUCCESS.first)
    }
}
