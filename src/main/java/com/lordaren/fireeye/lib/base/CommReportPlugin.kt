/*
 * Holds issues until config arrives, then sends them only if sampling allows. Before updateConfig,
 * commonReport buffers issues in a copy-on-write list. updateConfig marks the plugin ready and
 * sets canReport, which is always true in debug and otherwise comes from Utils.sampleRatio. It
 * then replays the buffer on a background thread. disable stops later sends and destroy drops
 * buffered issues.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.plugin.Plugin
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.util.Utils
import com.lordaren.fireeye.lib.base.util.thread.ThreadUtil
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

open class CommReportPlugin : Plugin() {

    companion object {
        private const val TAG = "CommReportPlugin"
        private const val NAME = "CommReportPlugin"
        private const val CFG_KEY_RATIO = "ratio"//控制上报率字段

        private const val MAX_CACHE_ITEM = 100
    }

    override fun pluginName(): String {
        return NAME
    }

    /**
     * Set to true only in updateConfig and never reset, so once config has arrived, issues skip
     * the buffer.
     */
    @Volatile
    private var isReady = false

    /**
     * Volatile so that a change made by updateConfig or disable is seen by threads calling
     * commonReport.
     */
    @Volatile
    protected var canReport = false

    /**
     * A null config gives 0.0, while a missing or non-numeric "ratio" gives NaN from optDouble.
     */
    private var sampleRatio = 0.0

    private val issuesBeforeReady = CopyOnWriteArrayList<Issue>()

    private fun commonReportInner(issue: Issue) {
        // Checked per issue, so buffered issues are also dropped when sampling missed.
        if (!canReport) {
            FireEyeLog.i(TAG, "[commonReportInner] not hit sample, return")
            return
        }
        reportIssue(issue)
    }

    @JvmOverloads
    fun commonReport(type: Int, data: JSONObject, perfName: String = "") {
        FireEyeLog.i(TAG, "[commonReport] isReady=$isReady, " +
                "type=$type, data=$data,canReport = $canReport")
        val issue = Issue(type.toString(), perfName, data, null)
        if (!isReady) {
            // The oldest entry is dropped only once size exceeds 100, so the buffer holds at most
            // 101: at 101, one is removed and the new one is added.
            if (issuesBeforeReady.size > MAX_CACHE_ITEM) { //缓存事件
                issuesBeforeReady.removeAt(0)
            }
            issuesBeforeReady.add(issue)
            return
        }
        commonReportInner(issue)
    }

    override fun updateConfig(config: JSONObject?) {
        sampleRatio = config?.optDouble(CFG_KEY_RATIO) ?: .0
        isReady = true
        canReport = if (FireEye.with().isDebug()) {
            FireEyeLog.i(TAG, "[updateConfig] is debug, set canReport true")
            true
        } else {
            Utils.sampleRatio(sampleRatio)
        }

        val cacheSize = issuesBeforeReady.size
        FireEyeLog.i(
            TAG, "[updateConfig] config=$config, " +
                    "sampleRate=$sampleRatio, cacheSize=$cacheSize,canReport = $canReport"
        )
        if (cacheSize > 0) {
            // Loops over a snapshot of the copy-on-write list, so adds during the loop don't break
            // iteration.
            ThreadUtil.runInThread {
                FireEyeLog.i(TAG, "[updateConfig] start report cache")
                for (issue in issuesBeforeReady) {
                    commonReportInner(issue)
                }
                issuesBeforeReady.clear()
            }
        }
    }

    /**
     * Common reports have no report type of their own to announce.
     */
    override fun enable(): List<String>? = null

    override fun disable() {
        // isReady stays true, so new issues are dropped rather than buffered until updateConfig
        // recomputes canReport.
        canReport = false
    }

    override fun destroy() {
        // Only the buffer is cleared; the ready and report flags keep their values.
        issuesBeforeReady.clear()
    }
}
