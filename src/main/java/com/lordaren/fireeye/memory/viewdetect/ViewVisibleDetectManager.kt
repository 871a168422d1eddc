/*
 * Plugs a single ViewVisibleDetector into RootViewDetect and turns its findings into a reported
 * issue. start and stop only register or unregister that one instance. start removes it first, so
 * calling start twice does not register it twice. The reporter builds a JSON summary of view
 * counts and the invisible view names, then hands it to the memory plugin if one is set.
 */
package com.lordaren.fireeye.memory.viewdetect

import com.lordaren.fireeye.lib.base.plugin.Plugin
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.util.MLog
import org.json.JSONObject

/**
 * view可见性工具
 */
object ViewVisibleDetectManager {

    private const val TAG = "ViewVisibleDetectManager"

    private const val KEY_PAGE_NAME = "pageName"
    private const val KEY_INVISIBLE_VIEW_SIZE = "invisibleSize"
    private const val KEY_VISIBLE_VIEW_SIZE = "visibleSize"
    private const val KEY_VIEW_STUB_SIZE = "viewStubSize"
    private const val KEY_INVISIBLE_VIEWS = "invisibleViews"

    /**
     * The detector calls this only after its thresholds pass; an empty invisible list still
     * returns without reporting.
     */
    private val reporter = object : IViewVisibleReporter {
        override fun report(
            pageName: String,
            viewStubViews: ArrayList<String>,
            invisibleViews: ArrayList<String>,
            visibleViews: ArrayList<String>
        ) {
            if (invisibleViews.isEmpty()) {
                return
            }
            MLog.i(
                TAG, "[report]:pageName:" + pageName + ", invisibleViews.size:" + invisibleViews
                    .size
            )
            val json = JSONObject()
            json.put(KEY_PAGE_NAME, pageName)
            json.put(KEY_INVISIBLE_VIEW_SIZE, invisibleViews.size)
            json.put(KEY_VISIBLE_VIEW_SIZE, visibleViews.size)
            json.put(KEY_VIEW_STUB_SIZE, viewStubViews.size)
            // Joins the invisible views into one string field, one view per line.
            val builder = StringBuilder()
            for (invisibleView in invisibleViews) {
                builder.append(invisibleView).append(" \n")
            }
            json.put(KEY_INVISIBLE_VIEWS, builder)
            MLog.i(TAG, "[report]:reportJson:$json")
            val issue = Issue("19", "view", json, null)
            // With no plugin set, the issue is built and logged but not sent.
            val plugin: Plugin? = MemoryManager.memoryPlugin
            plugin?.reportIssue(issue)
        }
    }

    // 存活的Activity或者Fragment的相关View的页面检测
    private var viewVisibleDetector = ViewVisibleDetector(reporter)

    @JvmStatic
    fun start() {
        stop()
        MLog.i(TAG, "start invisible view monitor.")
        RootViewDetect.registerDetector(viewVisibleDetector)
    }

    @JvmStatic
    fun stop() {
        RootViewDetect.unregisterDetector(viewVisibleDetector)
    }
}
