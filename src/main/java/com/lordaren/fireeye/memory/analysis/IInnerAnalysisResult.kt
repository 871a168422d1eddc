package com.lordaren.fireeye.memory.analysis

/**
 * An analyst reports its type bit and result code (Constants.Error) when done.
 */
interface IInnerAnalysisResult {
    fun onResult(type: Int, code: Int)
}
