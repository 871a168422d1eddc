/*
 * Acts as the single entry point that wires memory monitoring to heap analysis and then to
 * reporting. The monitor reports a dangerous level through mMonitorResult, which drops the event
 * if its memory type's analysis flag is off and otherwise starts analysis. When analysis starts,
 * monitoring stops, and each analysis result is handed to the report module through
 * mAnalysisResult. initEnvironment must run first, because analysis, dump, stripDump, start and
 * stop all check isInit, which only tests that an application was stored.
 */
package com.lordaren.fireeye.memory

import android.app.Application
import com.lordaren.fireeye.memory.analysis.AnalysisModule
import com.lordaren.fireeye.memory.analysis.AnalysisResult
import com.lordaren.fireeye.memory.analysis.IAnalysisResult
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.IMemoryEvent
import com.lordaren.fireeye.memory.common.MemoryConfig
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.monitor.IMonitor
import com.lordaren.fireeye.memory.monitor.IMonitorResult
import com.lordaren.fireeye.memory.monitor.MonitorModule
import com.lordaren.fireeye.memory.report.ReportModule
import com.lordaren.fireeye.memory.tool.MemoryCompare
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay

object MemoryManager {

    private const val TAG = "MemoryManager"
    /**
     * config and getConfig both expose this one instance, and every gate in this object reads it.
     */
    private var mConfig = MemoryConfig()
    internal val config: MemoryConfig
        get() = mConfig

    fun getConfig(): MemoryConfig = mConfig
    /**
     * The lazy modules are built on first use, so the result callbacks declared below already
     * exist when they are passed in.
     */
    private val mMonitor by lazy {
        MonitorModule(mMonitorResult)
    }
    internal val mAnalysis by lazy {
        AnalysisModule(mAnalysisResult)
    }
    private val mReport by lazy {
        ReportModule()
    }

    @JvmField
    internal val mMonitorResult = object : IMonitorResult {
        // Each guard drops the event when its memory type's analysis flag is off, so an FD monitor
        // with enableFdAnalysis false never reaches analysis; types that no guard names go
        // straight through.
        override fun onDangerous(monitor: IMonitor, level: MemoryLevel, status: MemoryStatus) {
            if (!config.enableDalvikAnalysis && monitor.type() == MemoryType.DALVIK) {
                return
            }

            if (!config.enableFdAnalysis && monitor.type() == MemoryType.FD) {
                return
            }

            if (!config.enableThreadAnalysis && monitor.type() == MemoryType.THREAD_COUNT) {
                return
            }

            if (!config.enableVssAnalysis && monitor.type() == MemoryType.VIRTUAL_MEMORY) {
                return
            }

            if (!config.enableNativeAnalysis && monitor.type() == MemoryType.NATIVE) {
                return
            }

            if (!config.enablePssAnalysis && monitor.type() == MemoryType.PSS) {
                return
            }

            // Monitoring stops only if analysis actually started, so a refused start leaves the
            // monitor running.
            if (mAnalysis.start(monitor.analysisType(), status, monitor.type())) {
                MLog.i(TAG, "start analysis success, stop monitor")
                stop()
            }
        }

    }

    @JvmField
    internal val mAnalysisResult = object : IAnalysisResult {

        // The result may be null and is forwarded unchanged together with its directory.
        override fun onResult(dir: String, result: AnalysisResult?) {
            mReport.start(dir, result)
        }

    }

    var memoryPlugin: MemoryPlugin? = null

    /**
     * Runs an on-demand analysis against the monitor's current status, posted with zero delay so
     * it executes asynchronously rather than inside the caller.
     */
    fun analysis() {
        if (!isInit()) {
            MLog.e(TAG, "cannot analysis: please initEnvironment first!")
            return
        }
        // 异步
        postDelay({
            mAnalysis.start(31, mMonitor.getStatus())
        }, 0L)
    }

    /**
     * Both refusals only log and return, so callback is never invoked in those cases.
     */
    fun dump(path: String, callback: (Boolean) -> Unit) {

        if (!mConfig.dumpSdkVersionMatch) {
            MLog.e(TAG, "cannot dump: sdk version not match!")
            return
        }

        if (!isInit()) {
            MLog.e(TAG, "cannot dump: please initEnvironment first!")
            return
        }
        mAnalysis.dump(path, callback)
    }

    /**
     * cacheDir is filled only when empty, so an earlier setCacheDirectory wins; the external files
     * dir is preferred, with the internal cache dir as the fallback when it is null.
     */
    fun initEnvironment(application: Application, event: IMemoryEvent?) {
        Constants.App.application = application
        if (Constants.Disk.cacheDir.isEmpty()) {
            Constants.Disk.cacheDir =
                application.getExternalFilesDir(null)?.absolutePath
                    ?: application.cacheDir.absolutePath
        }
        MemoryEvent.setHandler(event)
    }

    /**
     * The pending-upload check runs before the gates, so it happens even when threshold dumping is
     * disabled or the environment is not set up.
     */
    fun start() {
        //补传没有上传的仓库
        mReport.checkHprofUpload()
        if (!config.enableThresholdDump) {
            MLog.e(TAG, "cannot start, disable.")
            return
        }

        if (!isInit()) {
            MLog.e(TAG, "cannot start: please initEnvironment first!")
            return
        }

        mMonitor.start()
    }

    /**
     * Before initEnvironment this does nothing, so the monitor module is not created.
     */
    fun stop() {
        if (isInit()) {
            mMonitor.stop()
        }
    }

    fun stripDump(path: String, callback: (Boolean) -> Unit) {

        if (!mConfig.dumpSdkVersionMatch) {
            MLog.e(TAG, "cannot strip dump: sdk version not match!")
        }

        if (!isInit()) {
            MLog.e(TAG, "cannot strip dump: please initEnvironment first!")
            return
        }

        mAnalysis.stripDump(path, callback)
    }

    private fun isInit(): Boolean {
        return Constants.App.application != null
    }

    /**
     * True only when a plugin has registered itself and the config flag is set.
     */
    fun enableMemoryLevel(): Boolean {
        return memoryPlugin != null && mConfig.enableMemoryLevel
    }

    fun getStatus(): MemoryStatus {
        return mMonitor.getStatus()
    }

    fun isForkDumpSDKMatch(): Boolean {
        return mConfig.dumpSdkVersionMatch
    }

    /**
     * Overwrites unconditionally, including after initEnvironment has chosen a default.
     */
    fun setCacheDirectory(dir: String) {
        Constants.Disk.cacheDir = dir
    }

    fun startPoint(open: Boolean) {
        MemoryCompare.start(open)
    }

    /**
     * Pairs with startPoint; the marked comparison is delivered as a string to callback.
     */
    fun stopPoint(open: Boolean, callback: (String) -> Unit) {
        MemoryCompare.mark(open, callback)
    }
}
