/*
 * Configures LeakCanary from MemoryManager.config and turns its analysis results into reported
 * issues. init runs on the main thread: when leak detection is disabled it only turns heap dumping
 * off; otherwise it hides the launcher icon, sets the retained-object threshold, installs a heap
 * dumper that prefers a forked dump, and appends an event listener. After each successful analysis
 * that finds application leaks, the listener builds JSON of leak types and reference paths, tags
 * it with the LeakCanary version found by reflection, and passes it to MemoryManager.memoryPlugin.
 */
package com.lordaren.fireeye.memory

import android.os.Debug
import com.kwai.koom.javaoom.fastdump.ForkJvmHeapDumper
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.util.thread.ThreadUtil
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import java.io.File
import leakcanary.EventListener
import leakcanary.EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded
import leakcanary.HeapDumper
import leakcanary.LeakCanary
import org.json.JSONArray
import org.json.JSONObject

/**
 * 接入leakcanary2
 *
 * 1.LC回调自定义Listener，提取LeakTrace，生成Issue，通过插件上报接口进行数据处理/上报
 * 2.支持自定义Dump策略，采用Fork方式
 */
object LeakcanaryHelper {

    private const val TAG = "LeakcanaryHelper"
    private const val SOURCE = "LeakCanary"

    private const val KEY_LEAK_RESULT = "leakResult"
    private const val KEY_LEAK_TYPE = "leakType"
    private const val KEY_REFERENCE_PATH = "referencePath"

    private const val TYPE_ACTIVITY_STR = "Activity#onDestroy()"
    private const val TYPE_FRAGMENT_STR = "Fragment#onDestroy()"
    private const val TYPE_SERVICE_STR = "Service#onDestroy()"
    private const val TYPE_VIEW_MODEL_STR = "ViewModel#onCleared()"
    private const val TYPE_VIEW_STR = "View#onDetachedFromWindow()"
    private const val TYPE_VIEW_FRAGMENT_STR = "Fragment#onDestroyView()"

    private const val TYPE_ACTIVITY = "Activity"
    private const val TYPE_FRAGMENT = "Fragment"
    private const val TYPE_SERVICE = "Service"
    private const val TYPE_VIEW_MODEL = "ViewModel"
    private const val TYPE_VIEW = "View"
    private const val TYPE_OTHER = "Other"

    /**
     * Checks the substrings in a fixed order and the first match wins; a reason containing
     * "Fragment#onDestroyView()" skips the Fragment branch, because "Fragment#onDestroy()" needs
     * "(" right after "Destroy", so it is reported as View, and a reason matching nothing gives
     * Other.
     */
    private fun checkLeakType(leakStatusReason: String): String {
        return if (leakStatusReason.contains(TYPE_ACTIVITY_STR)) {
            TYPE_ACTIVITY
        } else if (leakStatusReason.contains(TYPE_FRAGMENT_STR)) {
            TYPE_FRAGMENT
        } else if (leakStatusReason.contains(TYPE_SERVICE_STR)) {
            TYPE_SERVICE
        } else if (leakStatusReason.contains(TYPE_VIEW_MODEL_STR)) {
            TYPE_VIEW_MODEL
        } else if (leakStatusReason.contains(TYPE_VIEW_FRAGMENT_STR) || leakStatusReason.contains(
                TYPE_VIEW_STR
            )
        ) {
            TYPE_VIEW
        } else {
            TYPE_OTHER
        }
    }

    /**
     * Reads the static version field of LeakCanary's internal class by reflection; a missing class
     * or field, or a non-String value, yields "Unknown".
     */
    private fun leakCanaryVersion(): String {
        return try {
            val internalLeakCanaryClass = Class.forName("leakcanary.internal.InternalLeakCanary")
            val versionField = internalLeakCanaryClass.getDeclaredField("version")
            versionField.isAccessible = true
            return versionField.get(null) as String
        } catch (e: Throwable) {
            "Unknown"
        }
    }

    fun init() {
        // Off the main thread the block is posted, so the config change happens later, not before
        // init returns.
        ThreadUtil.runOnUIThread {
            // 通过 LeakCanary 提供的接口动态关闭 LeakCanary
            try {
                val memoryConfig = MemoryManager.config
                if (!memoryConfig.enableLeakcanary) {
                    MLog.i(TAG, "[start] disable leakcanary")
                    // Only heap dumping is switched off; every other setting of the current config
                    // is kept by copy.
                    LeakCanary.config = LeakCanary.config.copy(dumpHeap = false)
                    return@runOnUIThread
                }
                LeakCanary.showLeakDisplayActivityLauncherIcon(false)
                // The copy keeps LeakCanary's existing event listeners and adds this one, and the
                // retained heap size step is skipped during analysis.
                LeakCanary.config = LeakCanary.config.copy(
                    retainedVisibleThreshold = memoryConfig.leakcanaryObjectThreshold,
                    computeRetainedHeapSize = false,
                    heapDumper = HeapDumper { heapDumpFile: File ->
                        // 非主线程且so已加载时使用fork dump，失败则回退到系统dump
                        if (MemoryUtil.sIsSoLoaded && !ThreadUtil.isMainThread()) {
                            MLog.i(TAG, "use fork dump.")
                            // A false result falls back to the in-process dump into the same file,
                            // so LeakCanary still gets a heap dump to analyse.
                            val ret: Boolean = ForkJvmHeapDumper.getInstance().dump(heapDumpFile.absolutePath)
                            MLog.i(TAG, "fork dump ret:$ret")
                            if (!ret) {
                                Debug.dumpHprofData(heapDumpFile.absolutePath)
                            }
                        } else {
                            Debug.dumpHprofData(heapDumpFile.absolutePath)
                        }
                    },
                    eventListeners = LeakCanary.config.eventListeners + EventListener { event ->
                        if (event is HeapAnalysisSucceeded) {
                            // Other event types are ignored, and an analysis with no application
                            // leaks reports nothing.
                            if (event.heapAnalysis.applicationLeaks.isEmpty()) {
                                MLog.i(TAG, "[start] disable leakcanary")
                                return@EventListener
                            }

                            val jsonObject = JSONObject()
                            val resultArray = JSONArray()
                            event.heapAnalysis.applicationLeaks.forEach { appLeak ->
                                val leakObject = JSONObject()
                                val pathList = mutableListOf<String>()
                                // Only the first trace of each leak is used; its reference path
                                // runs from the GC root toward the leaking object.
                                val (_, referencePath, leakingObject) = appLeak.leakTraces[0]
                                pathList.add(leakingObject.className)
                                // Walking the path in reverse lists entries from the leaking
                                // object back toward the root, after the leaking class itself.
                                referencePath.reversed().forEach {
                                    var element = it.originObject.className
                                    val referenceDisplayName = it.referenceDisplayName
                                    // References whose display name starts with "[" add only the
                                    // holder's class name; others get the name appended, so field
                                    // mContext on class Foo becomes "Foo.mContext".
                                    if (!referenceDisplayName.startsWith("[")) {
                                        element += ".$referenceDisplayName"
                                    }
                                    pathList.add(element)
                                }

                                //拼装path字符串
                                val pathArray = JSONArray()
                                pathList.forEach {
                                    pathArray.put(it)
                                }
                                // The category comes from the leaking object's status reason, not
                                // from its class name.
                                leakObject.put(KEY_LEAK_TYPE, checkLeakType(leakingObject.leakingStatusReason))
                                leakObject.put(KEY_REFERENCE_PATH, pathArray)
                                resultArray.put(leakObject)
                            }
                            jsonObject.put(KEY_LEAK_RESULT, resultArray)
                            //leakcanary版本号
                            val version = leakCanaryVersion()
                            MLog.i(TAG, "leakcanary version:$version leak result:$jsonObject")
                            // The issue is delivered only when memoryPlugin is set; with a null
                            // plugin the call is skipped.
                            val eventIssue = Issue("02", "memory_leak", jsonObject, null, sourceVia = SOURCE, sourceViaVer = version)
                            MemoryManager.memoryPlugin?.reportIssue(eventIssue)
                        }
                    },
                    useExperimentalLeakFinders = false,
                )
                MLog.i(TAG, "init leakcanary success")
            } catch (throwable: Throwable) {
                // Any exception during setup is logged here rather than thrown out of the posted
                // block.
                MLog.e(TAG, "init leakcanary error", throwable)
            }

        }
    }


}
