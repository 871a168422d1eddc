/*
 * Holds the text each analyst contributes and renders it as one report, which the module saves as
 * other.json when a task completes.
 */
package com.lordaren.fireeye.memory.analysis

class AnalysisResult {
    var mModelInfo: HashMap<String, String>? = null
    var mSummaryInfo: String? = null
    var mFdInfo: ArrayList<String>? = null
    var mThreadInfo: ArrayList<String>? = null
    var mProcessInfo: String? = null
    var mBusinessInfo: String? = null
    var hprofFilePath: String? = null

    /**
     * Null sections are skipped, and the fd and thread sections are also skipped when empty;
     * process info has no header, and hprofFilePath is never printed.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        mModelInfo?.run {
            sb.append("\n----------------- Model Info -----------------\n")
            // Order follows HashMap iteration, so model lines are not sorted.
            entries.forEach { entry ->
                sb.append("${entry.key}: ${entry.value}\n")
            }
        }
        mSummaryInfo?.run {
            sb.append("\n----------------- Summary Info -----------------\n")
            sb.append("$this\n")
        }
        mFdInfo?.run {
            if (isNotEmpty()) {
                sb.append("\n----------------- File Description -----------------\n")
                forEach {
                    sb.append("$it\n")
                }
            }
        }
        mThreadInfo?.run {
            if (isNotEmpty()) {
                sb.append("\n----------------- Thread List -----------------\n")
                forEach {
                    sb.append("$it\n")
                }
            }
        }
        mProcessInfo?.run {
            sb.append(this)
        }
        mBusinessInfo?.run {
            sb.append("\n----------------- Business Info -----------------\n")
            sb.append(this)
        }
        return sb.toString()
    }
}
