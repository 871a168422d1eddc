/*
 * Samples this process's memory on a Handler tied to the monitor thread's looper. Each sample is
 * folded into running maximum and average records, kept separately for the whole run and for
 * foreground and background time. The latest snapshot is saved as JSON in shared preferences, and
 * the next start() reports it as a "memory_level" issue and then clears it. start() creates the
 * prefs helper, posts MSG_REPORT_PEAK, and then, if enabled, sets isRunning and posts MSG_COLLECT,
 * which collects and reschedules itself until stop() clears the flag. The Dalvik and, on 32-bit,
 * VSS touch-top checks each report at most once per instance.
 */
package com.lordaren.fireeye.memory.collect

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.google.gson.Gson
import com.kwai.koom.javaoom.monitor.utils.SizeUnit
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.MemoryPlugin
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.SharedPrefUtils
import com.lordaren.fireeye.memory.util.getMonitorThread
import org.json.JSONObject

/**
 * Memory info collect
 *
 * description : 内存数据收集，触顶上报
 */
class MemoryInfoCollect(private val plugin: MemoryPlugin) {

    /**
     * Null until start() runs; every use goes through ?. so prefs reads and writes made before
     * start() do nothing.
     */
    private var spUtil: SharedPrefUtils? = null

    /**
     * Set once the first COST_TIME_MAX sample timings have been averaged and reported; after that,
     * no more timings are recorded.
     */
    @Volatile
    private var hasReportTimeCost: Boolean = false
    /**
     * Device total RAM in bytes from the last successful ActivityManager query; stays 0 if every
     * query fails.
     */
    private var totalMem = 0L
    /**
     * First sample taken while level reporting is enabled; null until then, and never replaced
     * afterwards.
     */
    private var bootMemoryInfo: MemoryLevelInfo? = null
    /**
     * The three max records keep per-field peaks, via updateMax, over all samples, foreground-only
     * samples and background-only samples.
     */
    private var globalMemoryInfo = MemoryLevelInfo()
    private var foregroundMemoryInfo = MemoryLevelInfo()
    private var backgroundMemoryInfo = MemoryLevelInfo()
    /**
     * The avg records are fed by updateAvg, which also receives availMem, so unlike the max
     * records they keep that field in the saved JSON.
     */
    private var globalAvgMemoryInfo = MemoryLevelInfo()
    private var foreAvgMemoryInfo = MemoryLevelInfo()
    private var backAvgMemoryInfo = MemoryLevelInfo()
    private var gson = Gson()

    /**
     * Latches after the first Dalvik touch-top report, so that report is sent at most once per
     * instance.
     */
    @Volatile
    private var dalvikMemoryTop: Boolean = false

    @Volatile
    private var virtualMemoryTop: Boolean = false

    /**
     * Heap limit in bytes; isDalvikMemoryTop compares current heap use against it as a percentage.
     */
    @Volatile
    private var dalvikMax = Runtime.getRuntime().maxMemory()

    /**
     * Thresholds are read from config once, at construction. dalvikThreshold is a percent of
     * dalvikMax, while vmThreshold is divided by 1024 before comparison.
     */
    private var dalvikThreshold = MemoryManager.config.dalvikThreshold
    private var vmThreshold = MemoryManager.config.vmThreshold

    /**
     * Delay between periodic samples, in ms; start() replaces it only with a configured value
     * above MIN_INTERVAL.
     */
    private var mInterval = DEFAULT_INTERVAL

    /**
     * Durations in ms of the sampling work in collectMemory, gathered until techReport averages
     * them.
     */
    @Volatile
    private var timeList = ArrayList<Long>()

    @Volatile
    internal var isRunning = false

    /**
     * Set at construction and before each handled collect; collectInfo measures its throttle from
     * this value.
     */
    internal var lastCollectTime = System.currentTimeMillis()

    /**
     * Lazily built on the monitor thread's looper, so collection and the peak report run one after
     * another on that thread.
     */
    private val mHandler: Handler by lazy {
        object : Handler(getMonitorThread().looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_COLLECT -> {
                        // A MSG_COLLECT still queued after stop() is dropped here, which also ends
                        // the self-rescheduling chain.
                        if (!isRunning) {
                            return
                        }
                        lastCollectTime = System.currentTimeMillis()
                        collectMemory()
                        // Reschedules the next sample mInterval ms from now.
                        collectMemoryDelay()
                    }
                    MSG_REPORT_PEAK -> {
                        reportMemoryPeakInfo()
                    }
                    else -> {
                        //ignore
                    }
                }
            }
        }
    }

    /**
     * currentDalvik is in bytes. currentVm is the VmSize value as getPidStatus returns it.
     */
    private fun checkAndReportTouchTop(currentDalvik: Long, currentVm: Long) {
        //Dalvik Top check
        if (!dalvikMemoryTop) {
            if (isDalvikMemoryTop(currentDalvik)) {
                MLog.i(TAG, "[checkAndReportTouchTop] dalvik memory touch top.")
                dalvikMemoryTop = true
                val customInfo = JSONObject().apply {
                    put(KEY_MEMORY_TOP_TYPE, MEMORY_TOP_TYPE_DALVIK)
                }
                plugin.reportIssue(
                    Issue(
                        "03",
                        "memory_top",
                        customInfo,
                        null,
                        customData = MemoryEvent.attachBusinessInfo()
                    )
                )
                MemoryEvent.onMemoryTouchTop(MemoryTouchTopType.DALVIK)
            }
        }
        //VM Top check
        if (Global.comInfo.is64Bit == false && !virtualMemoryTop) {
            if (isVirtualMemoryTop(currentVm)) {
                MLog.i(TAG, "[checkAndReportTouchTop] virtual memory touch top.")
                virtualMemoryTop = true
                val customInfo = JSONObject().apply {
                    put(KEY_MEMORY_TOP_TYPE, MEMORY_TOP_TYPE_VSS)
                }
                plugin.reportIssue(
                    Issue(
                        "03",
                        "memory_top",
                        customInfo,
                        null,
                        customData = MemoryEvent.attachBusinessInfo()
                    )
                )
                MemoryEvent.onMemoryTouchTop(MemoryTouchTopType.VSS)
            }
        }
    }

    /**
     * Gathers one sample: system memory, then VSS and Dalvik, then the level-report updates,
     * timing bookkeeping and the touch-top check.
     */
    @Suppress("all")
    internal fun collectMemory() {
        var availMem = 0L
        Constants.App.application?.let {
            try {
                val start = System.currentTimeMillis()
                val activityManager =
                    it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                MLog.i(
                    TAG,
                    "totalMem:${memoryInfo.totalMem}, availMem:${memoryInfo.availMem}, lowMemory:${memoryInfo.lowMemory}, threshold:${memoryInfo.threshold}, cost:${System.currentTimeMillis() - start}"
                )
                totalMem = memoryInfo.totalMem
                // availMem is converted to KB; it stays 0 if the application is null or the query
                // throws.
                availMem = memoryInfo.availMem / 1024
            } catch (t: Throwable) {
                //Ignore
            }
        }
        // The cost timer starts after the ActivityManager query, so timings exclude that query.
        val start = System.currentTimeMillis()
        val currentVss = MemoryUtil.getPidStatus("VmSize")
        // Dalvik heap in use, in bytes, e.g. total 60000000 minus free 7571200 gives 52428800,
        // which becomes 51200 KB below.
        val currentDalvik = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        val currentDalvikKB = SizeUnit.BYTE.toKB(currentDalvik).toInt()

        //内存分档上报逻辑
        if (MemoryManager.config.enableMemoryLevelReport) {
            val currentPss = Debug.getPss().toInt()
            val currentNative =
                SizeUnit.BYTE.toKB(Debug.getNativeHeapAllocatedSize()).toInt()
            val currentThreadCount = MemoryUtil.getPidStatus("Threads")
            val currentFdCount = MemoryUtil.getFileSize()
            // The first sample becomes the boot record, and it is written before updatePeakMemory
            // serializes it.
            if (bootMemoryInfo == null) {
                bootMemoryInfo = MemoryLevelInfo().apply {
                    maxPSS = currentPss
                    maxVSS = currentVss
                    maxDalvik = currentDalvikKB
                    maxNative = currentNative
                    maxThreadCount = currentThreadCount
                    maxFdCount = currentFdCount
                }
                MLog.i(
                    TAG,
                    "boot memory, pss:${bootMemoryInfo?.maxPSS}, vss:${bootMemoryInfo?.maxVSS}, dalvik:${bootMemoryInfo?.maxDalvik}, native:${bootMemoryInfo?.maxNative}, threadCount:${bootMemoryInfo?.maxThreadCount}, fdCount:${bootMemoryInfo?.maxFdCount}"
                )
            }
            globalMemoryInfo.updateMax(
                currentPss,
                currentVss,
                currentDalvikKB,
                currentNative,
                currentThreadCount,
                currentFdCount
            )
            globalAvgMemoryInfo.updateAvg(
                currentPss,
                currentVss,
                currentDalvikKB,
                currentNative,
                currentThreadCount,
                currentFdCount,
                availMem
            )
            // Each sample updates the global records and exactly one of the foreground or
            // background pairs.
            if (plugin.isForeground) {
                foregroundMemoryInfo.updateMax(
                    currentPss,
                    currentVss,
                    currentDalvikKB,
                    currentNative,
                    currentThreadCount,
                    currentFdCount
                )
                foreAvgMemoryInfo.updateAvg(
                    currentPss,
                    currentVss,
                    currentDalvikKB,
                    currentNative,
                    currentThreadCount,
                    currentFdCount,
                    availMem
                )
            } else {
                backgroundMemoryInfo.updateMax(
                    currentPss,
                    currentVss,
                    currentDalvikKB,
                    currentNative,
                    currentThreadCount,
                    currentFdCount
                )
                backAvgMemoryInfo.updateAvg(
                    currentPss,
                    currentVss,
                    currentDalvikKB,
                    currentNative,
                    currentThreadCount,
                    currentFdCount,
                    availMem
                )
            }
            MLog.i(
                TAG,
                "currentPss:$currentPss, currentVss:$currentVss, currentDalvikKB:$currentDalvikKB, currentNative:$currentNative, currentThreadCount:$currentThreadCount, currentFdCount:$currentFdCount, currentAvailMem:$availMem"
            )
            // Rewrites the stored snapshot on every sample, so the latest one survives if the
            // process dies.
            updatePeakMemory()
            // Passes the single-sample values and this sample's start time to the plugin.
            plugin.onMemoryInfo(
                start,
                MemoryLevelInfo().apply {
                    maxPSS = currentPss
                    maxVSS = currentVss
                    maxDalvik = currentDalvikKB
                    maxNative = currentNative
                    maxThreadCount = currentThreadCount
                    maxFdCount = currentFdCount
                }
            )
        }

        // With costs of 3, 4, 5, 6 and 7 ms, the fifth sample triggers techReport with avg 25/5 =
        // 5.
        if (!hasReportTimeCost) {
            timeList.add(System.currentTimeMillis() - start)
            if (timeList.size >= COST_TIME_MAX) {
                techReport()
                hasReportTimeCost = true
                timeList.clear()
            }
        }

        //根据上报频率，判断是否检测触顶
        if (MemoryManager.config.memoryTopReportRate) {
            // Passes the raw byte count for Dalvik, not the KB value used above.
            checkAndReportTouchTop(currentDalvik, currentVss.toLong())
        }
    }

    /**
     * Removing any pending MSG_COLLECT before posting keeps at most one collect queued.
     */
    internal fun collectMemoryDelay() {
        if (!isRunning) {
            return
        }
        mHandler.removeMessages(MSG_COLLECT)
        mHandler.sendEmptyMessageDelayed(MSG_COLLECT, mInterval)
    }

    /**
     * 判断dalvik内存是否触顶
     */
    private fun isDalvikMemoryTop(current: Long): Boolean {
        try {
            // Multiplying before the integer division keeps precision; the dalvikMax > 0 guard
            // avoids dividing by zero. For example, 461373440 * 100 / 536870912 = 85, which
            // exceeds a threshold of 80.
            if (dalvikMax > 0 && current * 100 / dalvikMax > dalvikThreshold) {
                return true
            }
        } catch (t: Throwable) {
            MLog.e(TAG, "[isDalvikMemoryTop] error", t)
        }
        return false
    }

    /**
     * 判断vm内存是否触顶
     */
    private fun isVirtualMemoryTop(currentVm: Long): Boolean {
        // With vmThreshold 4194304, a currentVm above 4096 counts as top.
        return currentVm > vmThreshold / 1024
    }

    /**
     * Reports the snapshot left by the previous run. Runs on the handler before the first collect
     * of this run, so the old value is read before it is overwritten.
     */
    @Suppress("all")
    internal fun reportMemoryPeakInfo() {
        Constants.App.application?.let {
            try {
                val peakInfo = spUtil?.getStringData(it, SP_KEY_MEMORY_LEVEL_INFO)
                if (!TextUtils.isEmpty(peakInfo)) {
                    peakInfo?.apply {
                        val customInfo = JSONObject(this)
                        MLog.i(TAG, "[report] $customInfo")

                        val customData = spUtil?.getStringData(it, SP_KEY_MEMORY_CUSTOM_INFO)
                        MLog.i(TAG, "[report] customData:$customData")
                        // Stored custom data is turned back into a string map; getString
                        // stringifies each value.
                        val customDataMap: MutableMap<String, String>? = if (!TextUtils.isEmpty(customData)) {
                            customData?.run {
                                val json = JSONObject(this)
                                val map = mutableMapOf<String, String>()

                                for (key in json.keys()) {
                                    val value = json.getString(key)
                                    map[key] = value
                                }
                                map
                            }
                        } else {
                            null
                        }

                        plugin.reportIssue(
                            Issue(
                                "01",
                                "memory_level",
                                customInfo,
                                null,
                                customData = customDataMap
                            )
                        )

                        //报告完成，则清空本地数据
                        spUtil?.saveData(it, SP_KEY_MEMORY_LEVEL_INFO, "")
                        spUtil?.saveData(it, SP_KEY_MEMORY_CUSTOM_INFO, "")
                    }
                } else {
                    spUtil?.saveData(it, SP_KEY_MEMORY_PEAK_INFO, "")
                }
            } catch (t: Throwable) {
                // If parsing or reporting throws, the clearing saves are skipped, so the stored
                // data stays.
                MLog.e(TAG, "[report] report error.", t)
            }
        }
    }

    /**
     * Averages the recorded timings with integer division and sends the result through
     * MemoryEvent.techReport.
     */
    private fun techReport() {
        MLog.i(TAG, "[techReport] timeList:$timeList")
        if (timeList.size > 0) {
            var sum = 0L
            for (time in timeList) {
                sum += time
            }
            val avg = sum / timeList.size
            MemoryEvent.techReport(
                602,
                1,
                avg
            )
        }
    }

    /**
     * 内存分档上报逻辑,将当前内存分档信息存储到本地
     */
    private fun updatePeakMemory() {
        // Builds one JSON object: globalMemoryInfo's fields at the top level, then the boot,
        // foreground, optional background and the avg records, plus totalMemory and deviceLevel.
        // availMem is stripped only from the max and boot records.
        try {
            Constants.App.application?.let {
                val peak = gson.toJsonTree(globalMemoryInfo).asJsonObject
                if (peak.has("availMem")) {
                    peak.remove("availMem")
                }
                peak.addProperty("appVersion", Global.comInfo.appVersion)
                peak.addProperty("timestamp", System.currentTimeMillis())
                // bootMemoryInfo is set before collectMemory calls this method. If it were null,
                // Gson would give JsonNull and asJsonObject would throw into the catch below.
                val bootM = gson.toJsonTree(bootMemoryInfo).asJsonObject
                if (bootM.has("availMem")) {
                    bootM.remove("availMem")
                }
                peak.add("bootMemory", bootM)
                val foreground = gson.toJsonTree(foregroundMemoryInfo).asJsonObject
                if (foreground.has("availMem")) {
                    foreground.remove("availMem")
                }
                peak.add("foreground", foreground)
                // The background entries are added only once a background sample has recorded a
                // positive PSS.
                if (backgroundMemoryInfo.maxPSS > 0) {
                    val background = gson.toJsonTree(backgroundMemoryInfo).asJsonObject
                    if (background.has("availMem")) {
                        background.remove("availMem")
                    }
                    peak.add("background", background)
                }
                peak.add("avg", gson.toJsonTree(globalAvgMemoryInfo))
                peak.add("foreAvg", gson.toJsonTree(foreAvgMemoryInfo))
                if (backAvgMemoryInfo.maxPSS > 0) {
                    peak.add("backAvg", gson.toJsonTree(backAvgMemoryInfo))
                }
                peak.addProperty("totalMemory", totalMem)
                peak.addProperty("deviceLevel", plugin.deviceLevel)
                val peakInfo = peak.toString()
                MLog.i(TAG, "[updatePeakMemory] peakMemory:$peakInfo")
                spUtil?.saveData(it, SP_KEY_MEMORY_LEVEL_INFO, peakInfo)
                //Save custom data
                if (!hasSaveCustomData) {
                    val customData = MemoryEvent.attachBusinessInfo()
                    if (customData != null && customData.isNotEmpty()) {
                        val json = JSONObject()

                        val keys = customData.keys
                        for (key in keys) {
                            json.put(key, customData[key])
                        }

                        val customDataStr = json.toString()
                        MLog.i(TAG, "[updatePeakMemory] customData:$customDataStr")
                        spUtil?.saveData(it, SP_KEY_MEMORY_CUSTOM_INFO, customDataStr)
                        hasSaveCustomData = true
                    }
                }
            }
        } catch (t: Throwable) {
            //We don't care throwable here.
            MLog.e(TAG, "[updatePeakMemory] error", t)
        }
    }

    /**
     * Guards the one-time save of custom data in updatePeakMemory.
     */
    private var hasSaveCustomData: Boolean = false

    /**
     * 对比上次采集时间
     */
    fun collectInfo(delay: Long) {
        // Lets a caller ask for a sample after delay ms, throttled so it lands no sooner than
        // MIN_COLLECT_INTERVAL after the last one. With delay 2000, an elapsed time of 2500 is
        // skipped (less than 3000), while 3500 schedules the sample. Replacing the pending collect
        // also restarts the periodic cadence from that sample.
        if (!isRunning) {
            return
        }
        if (System.currentTimeMillis() - lastCollectTime < MIN_COLLECT_INTERVAL - delay) {
            return
        } else {
            mHandler.removeMessages(MSG_COLLECT)
            mHandler.sendEmptyMessageDelayed(MSG_COLLECT, delay)
        }
    }

    fun start() {
        // The prefs helper is keyed by process name, so each process keeps its own snapshot.
        spUtil = SharedPrefUtils(Global.comInfo.processName)
        // Posted before the enable check, so a stored snapshot is still reported and cleared when
        // level collection is disabled.
        mHandler.sendEmptyMessage(MSG_REPORT_PEAK)

        if (!MemoryManager.config.enableMemoryLevel) {
            MLog.i(TAG, "[start] disable memory level")
            return
        }
        val interval = MemoryManager.config.memoryLevelInterval
        MLog.i(TAG, "start $interval")
        // A configured 3000 or 5000 is ignored and mInterval keeps 15000, because the check is
        // strictly greater than.
        if (interval > MIN_INTERVAL) {
            mInterval = interval
        }
        isRunning = true
        mHandler.sendEmptyMessage(MSG_COLLECT)
    }

    /**
     * Pending messages are left queued; the isRunning checks make any queued collect a no-op.
     */
    fun stop() {
        MLog.i(TAG, "stop")
        isRunning = false
    }

    companion object {
        private const val TAG = "MemoryInfoCollect"
        private const val COST_TIME_MAX = 5
        private const val DEFAULT_INTERVAL = 15000L

        /**
         * The two message codes are distinct values that the handler dispatches on.
         */
        private const val MSG_COLLECT = 1 shl 7
        private const val MSG_REPORT_PEAK = MSG_COLLECT + 1

        private const val MIN_INTERVAL = 5000L

        private const val MIN_COLLECT_INTERVAL = 5000L

        /**
         * Pref keys: LEVEL holds the snapshot JSON and CUSTOM holds the business data saved
         * alongside it.
         */
        private const val SP_KEY_MEMORY_PEAK_INFO = "MEMORY_PEAK_INFO"
        private const val SP_KEY_MEMORY_CUSTOM_INFO = "MEMORY_CUSTOM_INFO"
        private const val SP_KEY_MEMORY_LEVEL_INFO = "MEMORY_LEVEL_INFO"

        /**
         * These values match the property names that updatePeakMemory writes as literals.
         */
        private const val KEY_BOOT_MEMORY = "bootMemory"
        private const val KEY_FOREGROUND_MEMORY = "foreground"
        private const val KEY_BACKGROUND_MEMORY = "background"
        private const val KEY_AVG_MEMORY = "avg"
        private const val KEY_AVG_FORE_MEMORY = "foreAvg"
        private const val KEY_AVG_BACK_MEMORY = "backAvg"
        private const val KEY_DEVEL_LEVEL = "deviceLevel"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_TIME = "timestamp"
        private const val KEY_AVAIL_MEM = "availMem"
        private const val KEY_TOTAL_MEMORY = "totalMemory"
        /**
         * Values put under memoryTopType in touch-top reports to tell Dalvik from VSS.
         */
        private const val MEMORY_TOP_TYPE_DALVIK = 1
        private const val MEMORY_TOP_TYPE_VSS = 2
        private const val KEY_MEMORY_TOP_TYPE = "memoryTopType"
    }
}
