package com.lordaren.fireeye.memory.analysis

/**
 * One part of an analysis; writes its findings into the task's result.
 */
interface IAnalyst {
    fun start(task: AnalysisTask)
}
