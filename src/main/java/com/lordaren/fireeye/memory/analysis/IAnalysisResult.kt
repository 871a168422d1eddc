package com.lordaren.fireeye.memory.analysis

/**
 * A whole analysis is done: its directory and what it found.
 */
interface IAnalysisResult {
    fun onResult(dir: String, result: AnalysisResult?)
}
