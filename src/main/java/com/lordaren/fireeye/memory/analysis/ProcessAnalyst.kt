/*
 * When process analysis is enabled, reads the files named by Constants.Proc.STATUS and LIMITS plus
 * /proc/meminfo through FileUtil.read into mProcessInfo. When disabled it returns without a trace.
 */
package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.FileUtil

internal class ProcessAnalyst: IAnalyst {

    override fun start(task: AnalysisTask) {

        if (!MemoryManager.getConfig().enableProcessAnalysis) {

            return
        }

        val files = arrayOf(Constants.Proc.STATUS, Constants.Proc.LIMITS, "/proc/meminfo")
        task.result.mProcessInfo = FileUtil.read(*files)
    }
}
