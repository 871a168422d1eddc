/*
 * When VSS analysis is enabled, writes smaps.txt into task.dir through MemoryUtil, plus
 * smaps_raw.txt if needRawSmaps is set, then reports SUCCESS under id 16; task.result is left
 * unchanged.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.MemoryUtil

internal class VssAnalyst(private val mListener: IInnerAnalysisResult): IAnalyst {


    override fun start(task: AnalysisTask) {

        val config = MemoryManager.getConfig()
        if (!config.enableVssAnalysis) {

            this.mListener.onResult(16, Constants.Error.DISABLE.first)
            return
        }

        // smaps
        MemoryUtil.vssMapToFile("${task.dir}/smaps.txt")

        // raw_smaps
        if (config.needRawSmaps) {

            MemoryUtil.vssRawMapToFile("${task.dir}/smaps_raw.txt")
        }
        // Sent once the write calls return; when disabled, DISABLE was sent instead.
        this.mListener.onResult(16, Constants.Error.SUCCESS.first)
    }
}
