/*
 * Plugs the memory subsystem into the host plugin lifecycle of init, enable, disable and
 * updateConfig. init skips everything on x86-family CPUs. Otherwise it routes MLog into
 * FireEyeLog, prepares root-view detection, registers with MemoryManager, sets up its environment
 * and subscribes to Java crashes for OOM dumps, then marks the plugin initialized. enable starts
 * the monitors only after a successful init, but always returns the report type codes selected by
 * config. disable stops them again. A synchronized listener list receives per-uin memory level
 * info.
 */
package com.lordaren.fireeye.memory

import android.app.Application
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.brigde.CrashDesc
import com.lordaren.fireeye.lib.base.brigde.CrashObserver
import com.lordaren.fireeye.lib.base.brigde.CrashPublisher
import com.lordaren.fireeye.lib.base.plugin.Plugin
import com.lordaren.fireeye.memory.bitmap.BitmapDetectorManager
import com.lordaren.fireeye.memory.collect.IMemoryInfoListener
import com.lordaren.fireeye.memory.collect.MemoryInfoCollect
import com.lordaren.fireeye.memory.collect.MemoryLevelInfo
import com.lordaren.fireeye.memory.common.FireEyeMemoryConfig
import com.lordaren.fireeye.memory.common.IMemoryEvent
import com.lordaren.fireeye.memory.util.LogProxy
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.viewdetect.RootViewDetect
import com.lordaren.fireeye.memory.viewdetect.ViewVisibleDetectManager
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * memoryConfig receives remote updates in updateConfig, and memoryEvent is handed to
 * MemoryManager.initEnvironment.
 */
class MemoryPlugin(
        private var memoryConfig: FireEyeMemoryConfig? = FireEyeMemoryConfig(),
        private var memoryEvent: IMemoryEvent? = null) : Plugin() {
    /**
     * Set only at the end of a non-x86 init, and gates the start of every monitor in enable.
     */
    private var isInit = false

    private var memoryInfoCollector: MemoryInfoCollect? = null

    var deviceLevel = 0

    /**
     * Guarded by this plugin instance for add and remove.
     */
    private val infoListenerList = ArrayList<IMemoryInfoListener>()

    companion object {
        private const val TAG = "MemoryPlugin"

        // 上报
        const val TYPE_MEMORY = "MemoryPlugin"
        // Report type codes that enable returns depending on config flags.
        const val TYPE_MEMORY_LEVEL = "01"
        const val TYPE_MEMORY_LEAK = "02"
        const val TYPE_MEMORY_TOP = "03"
        const val TYPE_BITMAP = "18"
        const val TYPE_VIEW_VISIBLE = "19"
        const val TYPE_OOM = "04"
        const val TYPE_HPROF_BACK_ANALYSIS = "22"

        // Tag 用于筛选的字段
        const val PERF_NAME_MEMORY_LEVEL = "memory_level"
        const val PERF_NAME_MEMORY_LEAK = "memory_leak"
        const val PERF_NAME_MEMORY_TOP = "memory_top"
        const val PERF_NAME_OOM = "oom"
        const val PERF_NAME_BITMAP = "bitmap"
        const val PERF_NAME_VIEW = "view"
        const val PERF_NAME_LEAK = "leak"
        const val SOURCE_DUMP = "dump"

    }

    /**
     * find() matches anywhere in the string, so "x86_64" counts and "arm64-v8a" does not; if
     * compiling fails, m stays null and the result is false.
     */
    private fun isX86Abi(str: String): Boolean {
        var m: Matcher? = null
        try {
            val p: Pattern = Pattern.compile("i686|mips|x86_64|x86")
            m = p.matcher(str)
        } catch (e: Exception) {
        }
        var isX86Abi = false
        if (m != null) {
            isX86Abi = m.find()
        }
        return isX86Abi
    }

    /**
     * Reads the config flags at the time of the call to decide which detectors to stop.
     */
    override fun disable() {
        MemoryManager.stop()
        memoryInfoCollector?.stop()

        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
            BitmapDetectorManager.stop()
        }

        if (MemoryManager.config.enableInvisibleViewMonitor) {
            ViewVisibleDetectManager.stop()
        }

        // Uses the same either-flag condition under which init set up RootViewDetect.
        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor || MemoryManager.config.enableInvisibleViewMonitor) {
            RootViewDetect.destroy()
        }
    }

    /**
     * The type list is built even when isInit is false, so an x86 device still reports its enabled
     * codes without running any monitor.
     */
    override fun enable(): MutableList<String> {
        val typeList = ArrayList<String>()

        if (isInit) {
            MemoryManager.start()
            // A fresh collector is created on each enable, and this plugin is passed to it.
            memoryInfoCollector = MemoryInfoCollect(this)
            memoryInfoCollector?.start()
            OOMHandler.checkAndroidUploadOOMFile()

            LeakcanaryHelper.init()

            if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
                BitmapDetectorManager.start()
            }

            if (MemoryManager.config.enableInvisibleViewMonitor) {
                ViewVisibleDetectManager.start()
            }
        }

        // For example, with only enableThresholdDump and enableInvisibleViewMonitor set, the
        // result is ["02", "19"].
        if (MemoryManager.config.enableMemoryLevelReport) {
            typeList.add(TYPE_MEMORY_LEVEL)
        }

        if (MemoryManager.config.memoryTopReportRate) {
            typeList.add(TYPE_MEMORY_TOP)
        }

        if (MemoryManager.config.enableThresholdDump) {
            typeList.add(TYPE_MEMORY_LEAK)
        }

        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
            typeList.add(TYPE_BITMAP)
        }

        if (MemoryManager.config.enableInvisibleViewMonitor) {
            typeList.add(TYPE_VIEW_VISIBLE)
        }
        return typeList
    }

    override fun init(app: Application) {
        // A null cpuType becomes an empty string, which does not match, so the device is treated
        // as non-x86.
        if (isX86Abi(Global.comInfo.cpuType ?: "")) {
            FireEyeLog.i(TAG, "memory plugin can not support x86 devices!!")
        } else {

            // The proxy is installed first so that later MLog calls in this init go to FireEyeLog.
            MLog.setProxy(object : LogProxy {
                override fun i(tag: String, msg: String) {
                    FireEyeLog.i(tag, msg)
                }

                override fun d(tag: String, msg: String) {
                    FireEyeLog.d(tag, msg)
                }

                override fun e(tag: String, msg: String) {
                    FireEyeLog.e(tag, msg)
                }
            })

            if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor
                    || MemoryManager.config.enableInvisibleViewMonitor
            ) {
                RootViewDetect.init()
            }
            // Registering before initEnvironment lets enableMemoryLevel see the plugin as soon as
            // the environment exists.
            MemoryManager.memoryPlugin = this
            MemoryManager.initEnvironment(app, this.memoryEvent)
            // Only Java crashes trigger work, and only when enableOOMDump is on; ANR and native
            // crashes are ignored.
            CrashPublisher.registerObserver(object : CrashObserver {
                override fun onJavaCrash(crashDesc: CrashDesc) {
                    MLog.i(
                            TAG,
                            "onJavaCrash enableOOMDump:${MemoryManager.config.enableOOMDump}"
                    )
                    if (MemoryManager.config.enableOOMDump) {
                        OOMHandler.onCrashHappen(crashDesc.exceptionUuid, crashDesc.exceptionMsg)
                    }
                }

                override fun onAnr(crashDesc: CrashDesc) {
                }

                override fun onNativeCrash(crashDesc: CrashDesc) {
                }
            })
            isInit = true
        }
    }

    /**
     * Delivers the info to every registered listener in registration order.
     */
    fun onMemoryInfo(uin: Long, info: MemoryLevelInfo) {
        for (listener in infoListenerList) {
            listener.onMemory(uin, info)
        }
    }

    /**
     * The list is an ArrayList, so the same listener can be added twice, and remove drops only its
     * first occurrence.
     */
    fun registerListener(listener: IMemoryInfoListener) {
        synchronized(this) {
            infoListenerList.add(listener)
        }
    }

    fun unRegisterListener(listener: IMemoryInfoListener) {
        synchronized(this) {
            infoListenerList.remove(listener)
        }
    }

    override fun updateConfig(config: JSONObject?) {
        FireEyeLog.i(TAG, "[updateConfig] config:$config")
        // If memoryConfig is null, the update is silently ignored.
        this.memoryConfig?.updateConfig(config)
    }

    override fun pluginName(): String {
        return TYPE_MEMORY
    }

    /**
     * Does nothing until enable has created a collector.
     */
    fun collectMemoryInfo(uin: Long) {
        memoryInfoCollector?.collectInfo(uin)
    }

    override fun destroy() {}

}
