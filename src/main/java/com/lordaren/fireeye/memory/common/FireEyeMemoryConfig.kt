/*
 * Turns a remote JSON config into the switches and thresholds on the shared MemoryManager.config,
 * which this class writes but does not own. updateConfig either hands off to the reduced parser
 * when onlyOpenMemoryLevel is set, or decodes the full MemoryDynamicConfig with Gson. It then
 * turns each feature on or off through sampleRate, and after that the local force and forbid flags
 * override the sampled values. Thresholds, analysis switches and fork-dump blacklists are applied
 * only when threshold dump ends up enabled. The local flags take effect only if they are set
 * before updateConfig runs.
 */
package com.lordaren.fireeye.memory.common

import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.lordaren.fireeye.lib.base.FireEye
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.plugin.IDynamicConfig
import com.lordaren.fireeye.lib.base.util.Utils
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.util.MLog
import java.util.Locale
import org.json.JSONObject

class FireEyeMemoryConfig : IDynamicConfig {
    /**
     * When true, memory-level reporting is switched on whenever memory level itself sampled on,
     * whatever the report rate gave; it does nothing if memory level sampled off.
     */
    var forceOpenMemoryLevelReport = false

    // 是否忽略 fork dump 阈值配置
    var forceOpenThresholdDumpRate = false

    // 是否禁止 fork dump
    var forbidForkDump = false

    /**
     * Only together with FireEye.with().isDebug, this makes sampleRate return true for calls using
     * the default, and makes a null JSON enable a fixed feature set.
     */
    var isOpenDebug = false

    // 只开启 MemoryLevel
    var onlyOpenMemoryLevel = false

    /**
     * Writes straight to MemoryManager.config; updateConfig leaves these two fields as they are.
     * Threshold defaults to 10.
     */
    fun openLeakCanary(threshold: Int = 10) {
        MemoryManager.config.enableLeakcanary = true
        MemoryManager.config.leakcanaryObjectThreshold = threshold
    }

    override fun updateConfig(jsonObject: JSONObject?) {
        // 只开启 MemoryLevel
        if (onlyOpenMemoryLevel) {
            parseConfigOnlyOpenMemoryLevel(jsonObject)
            return
        }

        try {
            // A missing config changes nothing outside debug; in debug it enables a fixed set
            // without sampling, leaving invisible-view monitoring and hprof analysis untouched.
            if (jsonObject == null) {
                if (isOpenDebug && FireEye.with().isDebug) {
                    MemoryManager.config.run {
                        enableMemoryLevel = true
                        enableMemoryLevelReport = true
                        enableOOMDump = true
                        enableThresholdDump = true
                        enableExceedAndInvisibleBitmapMonitor = true
                        enableFixActivityLeak = true
                        memoryTopReportRate = true
                    }
                }
                return
            }

            // Goes through toString so Gson reads the JSON text; a payload Gson cannot map throws
            // and ends in the catch below.
            val dynamicConfig = Gson().fromJson(
                jsonObject.toString(),
                MemoryDynamicConfig::class.java
            )

            dynamicConfig?.run dynamic@{
                MemoryManager.config.run {
                    memoryTopReportRate = sampleRate(this@dynamic.memoryTopReportRate)
                    enableMemoryLevel = sampleRate(this@dynamic.memoryLevelRate)
                    enableMemoryLevelReport = sampleRate(this@dynamic.memoryLevelReportRate)
                    // Runs after both samples: for example, level sampled true and report sampled
                    // false gives report true, while level sampled false leaves report as sampled.
                    if (forceOpenMemoryLevelReport && enableMemoryLevel) {
                        MLog.i(TAG, "[updateConfig] forceOpenMemoryLevelReport")
                        enableMemoryLevelReport = true
                    }
                    enableOOMDump = sampleRate(this@dynamic.oomDumpRate)
                    enableThresholdDump = sampleRate(this@dynamic.thresholdDumpRate)
                    // forbidForkDump wins over forceOpenThresholdDumpRate: with both set,
                    // threshold and OOM dump both end false. Only forbidding touches OOM dump.
                    if (forbidForkDump) {
                        MLog.i(TAG, "[updateConfig] forbidForkDump")
                        enableThresholdDump = false
                        enableOOMDump = false
                    } else if (forceOpenThresholdDumpRate) {
                        MLog.i(TAG, "[updateConfig] forceOpenThresholdDumpRate")
                        enableThresholdDump = true
                    }
                    enableExceedAndInvisibleBitmapMonitor =
                        sampleRate(this@dynamic.exceedAndInvisibleBitmapRatio)
                    // Passing false keeps debug mode from forcing this one; only the sampled ratio
                    // enables it.
                    enableInvisibleViewMonitor =
                        sampleRate(this@dynamic.invisibleViewsRatio, false)
                    enableFixActivityLeak = sampleRate(this@dynamic.fixActivityLeakRatio)
                    MLog.i(
                        TAG, "[updateConfig] " +
                                "enableMemoryLevel:$enableMemoryLevel, " +
                                "enableMemoryLevelReport:${enableMemoryLevelReport}, " +
                                "enableThresholdDump:$enableThresholdDump, " +
                                "enableOOMDump:$enableOOMDump"
                    )
                    // Thresholds, analysis switches and blacklists are applied only when threshold
                    // dump is finally on; otherwise the earlier values in MemoryManager.config
                    // stay.
                    if (enableThresholdDump) {
                        // Inside this run, bare names such as dalvik resolve to the threshold
                        // object, and the Threshold-suffixed names to MemoryManager.config, the
                        // outer receiver.
                        this@dynamic.memoryThreshold?.run {
                            dalvikThreshold = dalvik
                            nativeThreshold = native
                            vmThreshold = vm32
                            fdThreshold = fd
                            threadThreshold = thread
                            pssThreshold = pss
                            bigBitmapThreshold = bigBitmap
                            exceedBitmapThresholdFactor = exceedBitmap
                            exceedInvisibleBitmapSizeThreshold = exceedInvisibleBitmapSize
                            invisibleViewThreshold = invisibleView
                            bigObjectSize = bigObject
                            bigObjectPathSize = bigObjectPath
                            MLog.i(
                                TAG, "[updateConfig] " +
                                        "dalvikThreshold:$dalvikThreshold, " +
                                        "nativeThreshold:$nativeThreshold, " +
                                        "vmThreshold:$vmThreshold, " +
                                        "fdThreshold:$fdThreshold, " +
                                        "threadThreshold:$threadThreshold, " +
                                        "pssThreshold:$pssThreshold, " +
                                        "bitBitmapThreshold:$bigBitmapThreshold"
                            )
                            MLog.i(
                                TAG, "[updateConfig] " +
                                        "exceedBitmapThresholdFactor:$exceedBitmapThresholdFactor, " +
                                        "exceedInvisibleBitmapSizeThreshold:$exceedInvisibleBitmapSizeThreshold, " +
                                        "invisibleViewThreshold:$invisibleViewThreshold"
                            )
                            MLog.i(
                                TAG, "[updateConfig] " +
                                        "bigObjectSize:$bigObjectSize, " +
                                        "bigObjectPathSize:$bigObjectPathSize"
                            )
                        }

                        this@dynamic.analysisConfig?.run {
                            enableDalvikAnalysis = enableDalvik
                            enableFdAnalysis = enableFd
                            enableThreadAnalysis = enableThread
                            enableVssAnalysis = enableVss
                            enableNativeAnalysis = enableNative
                            enablePssAnalysis = enablePss
                            // Hprof analysis is likewise sampled without the debug override.
                            analysisHprof = sampleRate(this.hprofAnalysisRatio, false)
                            // Qualified because the inner receiver is the analysis config, which
                            // supplies the value.
                            MemoryManager.config.removeHprof = this.removeHprof
                            MLog.i(
                                TAG, "[updateConfig] " +
                                        "enableDalvikAnalysis:$enableDalvikAnalysis, " +
                                        "enableFdAnalysis:$enableFdAnalysis, " +
                                        "enableThreadAnalysis:$enableThreadAnalysis, " +
                                        "enableVssAnalysis:$enableVssAnalysis, " +
                                        "enableNativeAnalysis:$enableNativeAnalysis, " +
                                        "enablePssAnalysis:$enablePssAnalysis, " +
                                        "analysisHprof:$analysisHprof, " +
                                        "removeHprof:${MemoryManager.config.removeHprof}"
                            )
                        }
                        // Runs after analysisConfig, so a hit overrides enableDalvikAnalysis set
                        // just above. Matching is case-insensitive through ROOT-locale
                        // lowercasing; blank entries are skipped and a null device model never
                        // matches. Only Dalvik analysis is turned off; threshold dump stays on.
                        this@dynamic.forkDumpBlackList?.forEach {
                            if (!TextUtils.isEmpty(it)) {
                                val modelName = it.lowercase(Locale.ROOT)
                                val currentModel = Global.comInfo.model?.lowercase(Locale.ROOT)
                                if (TextUtils.equals(modelName, currentModel)) {
                                    MLog.i(TAG, "[updateConfig] fork dump model disable.")
                                    MemoryManager.config.enableDalvikAnalysis = false
                                }
                            }
                        }
                        // Entries must equal Build.VERSION.RELEASE exactly, with no case folding
                        // or prefix match.
                        this@dynamic.forkDumpVersionBlackList?.forEach {
                            if (TextUtils.equals(it, Build.VERSION.RELEASE)) {
                                MLog.i(TAG, "[updateConfig]  fork dump version disable.")
                                MemoryManager.config.enableDalvikAnalysis = false
                            }
                        }
                    }
                }
            } ?: MLog.i(TAG, "[updateConfig] fireEyeMemoryConfig is null")
        } catch (e: Throwable) {
            // Catching Throwable means fields assigned before the failure keep their new values
            // while later ones keep the old.
            MLog.e(TAG, "[updateConfig] error.", e)
        }
    }

    /**
     * Reduced path: only memory level, its report and OOM dump are written, and forbidForkDump
     * does not apply here.
     */
    private fun parseConfigOnlyOpenMemoryLevel(jsonObject: JSONObject?) {
        try {
            MLog.i(TAG, "[parseConfigOnlyOpenMemoryLevel] begin.")

            if (jsonObject == null) {
                if (isOpenDebug && FireEye.with().isDebug) {
                    MemoryManager.config.run {
                        enableMemoryLevel = true
                        enableMemoryLevelReport = true
                        enableOOMDump = true
                    }
                }
                return
            }

            val dynamicConfig =
                Gson().fromJson(
                    jsonObject.toString(),
                    MemoryDynamicConfigForOnlyMemoryLevel::class.java
                )

            dynamicConfig?.run dynamic@{
                MemoryManager.config.run {
                    enableMemoryLevel =
                        sampleRate(this@dynamic.memoryLevelRate)
                    enableMemoryLevelReport = sampleRate(this@dynamic.memoryLevelReportRate)
                    enableOOMDump = sampleRate(this@dynamic.oomDumpRate)
                    if (forceOpenMemoryLevelReport && enableMemoryLevel) {
                        MLog.i(TAG, "[parseConfigOnlyOpenMemoryLevel] forceOpenMemoryLevelReport")
                        enableMemoryLevelReport = true
                    }
                }
            }
        } catch (e: Throwable) {
            MLog.e(TAG, "[parseConfigOnlyOpenMemoryLevel] error.", e)
        }
    }

    /**
     * Returns true without sampling when the given debug flag and FireEye debug mode are both on,
     * otherwise defers to Utils.sampleRatio. The default is read from isOpenDebug at each call, so
     * passing false opts a feature out of the debug override.
     */
    private fun sampleRate(ratio: Double, isOpenDebug_: Boolean = this.isOpenDebug): Boolean {
        if (isOpenDebug_ && FireEye.with().isDebug) {
            return true
        }

        return Utils.sampleRatio(ratio)
    }

    companion object {
        private const val TAG = "MemoryDynamicConfig"

        /**
         * Reflects whatever the latest updateConfig and openLeakCanary calls wrote.
         */
        fun getConfigInfo(): String {
            return MemoryManager.config.toString()
        }
    }
}
