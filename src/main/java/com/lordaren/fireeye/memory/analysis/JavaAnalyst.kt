/*
 * Takes a Java heap dump for an analysis task and, when hprof analysis is on, runs
 * HeapAnalysisService on it. The listener gets exactly one result under id 2. start checks config,
 * SDK level and the native library, then arms a timeout and dumps synchronously. Analysis finishes
 * later through the receiver callbacks. Every exit (early return, timeout, error or success) goes
 * through callback, so a result arriving after the timeout is dropped.
 */
package com.lordaren.fireeye.memory.analysis

import android.os.Build
import com.kwai.koom.javaoom.fastdump.ForkJvmHeapDumper
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.kwai.koom.javaoom.monitor.analysis.AnalysisExtraData
import com.kwai.koom.javaoom.monitor.analysis.AnalysisReceiver
import com.kwai.koom.javaoom.monitor.analysis.HeapAnalysisService
import com.kwai.koom.javaoom.monitor.tracker.model.SystemInfo
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.postDelay
import com.lordaren.fireeye.memory.util.removePost
import java.io.File

internal class JavaAnalyst(private val mListener: IInnerAnalysisResult): IAnalyst {

    private val TAG = "JavaAnalyst"

    /**
     * Set once a result has been sent for the current run; start clears it, so one instance can
     * run again.
     */
    private var hasCallback = false

    /**
     * Posted by start as a watchdog. If no result has arrived by ANALYST_TIME_OUT, it logs the
     * timeout length and reports ANALYST_FAIL.
     */
    private val mDelayTask = {
        if (!hasCallback) {
            MemoryEvent.techReport(600, 0 , ANALYST_TIME_OUT)
            this.callback(Constants.Error.ANALYST_FAIL.first)
        }
    }

    fun callback(reason: Int){

        // Drops a second report, for example onSuccess arriving after the watchdog already fired;
        // removing the post keeps the watchdog from firing after a normal finish.
        if (this.hasCallback) {
            return
        }
        this.hasCallback = true
        removePost(mDelayTask)
        MemoryEvent.dispatch(211)
        this.mListener.onResult(2, reason)
    }


    override fun start(task: AnalysisTask) {

        this.hasCallback = false
        MemoryEvent.dispatch(210)
        val config = MemoryManager.getConfig()
        // A disabled config or an SDK level below 23 reports DISABLE before event 212, the
        // watchdog or any dump.
        if (!config.enableDalvikAnalysis || Build.VERSION.SDK_INT < 23) {

            this.callback(Constants.Error.DISABLE.first)
            return

        } else if (!config.dumpSdkVersionMatch) {

            MLog.e(TAG, "cannot analysis dump: sdk version not match!")
            this.callback(Constants.Error.DISABLE.first)
            return

        } else if (!MemoryUtil.sIsSoLoaded) {

            this.callback(Constants.Error.SO_FAIL.first)
            return
        }

        MemoryEvent.dispatch(212)
        SystemInfo.refresh()
        postDelay(mDelayTask, ANALYST_TIME_OUT)

        // 抓取dump
        val dumpFile = File(File(task.dir).parentFile, DUMP_FILE_NAME)
        // The dump sits beside the task directory, not inside it: for task.dir /a/b/t1 it is
        // /a/b/java_dump.hprof. Any file left there by an earlier run is deleted first.
        if (dumpFile.exists()) {

            dumpFile.delete()
        }

        val dumpPath = dumpFile.absolutePath
        var dumpRet = false

        try {
            // analysisHprof selects a full forked dump for analysis; otherwise a stripped dump is
            // taken, stored as hprofFilePath and never analysed.
            if (config.analysisHprof) {
                
                dumpRet = ForkJvmHeapDumper.getInstance().dump(dumpPath)
            } else {

                dumpRet = ForkStripHeapDumper.getInstance().dump(dumpPath)
            }
        } catch (e: Throwable) {
            // A throwing dumper leaves dumpRet false, so it ends as DUMP_FAIL below.
            MLog.e(TAG, "dump exception!", e);
        }
        MLog.i(TAG, "dump result ${dumpRet}")

        if (!dumpRet) {
            this.callback(Constants.Error.DUMP_FAIL.first)
            return
        }

        task.result.hprofFilePath = dumpPath
        MemoryEvent.dispatch(213)

        // 分析dump, 生成报告
        if (!MemoryManager.getConfig().analysisHprof) {

            // With analysis off, the stripped dump stays at hprofFilePath and the run ends as
            // DISABLE.
            this.callback(Constants.Error.DISABLE.first)
            return
        }

        val extraData = AnalysisExtraData();

        val analysisPath = "${task.dir}/dump.json"
        val analysisFile = File(analysisPath)
        val analysisStart = System.currentTimeMillis()

        try {
            // Hands the dump to the service, which writes its report to dump.json in task.dir;
            // start returns at once and onError or onSuccess reports later. A null application
            // makes the !! throw, which the catch below turns into ANALYST_FAIL.
            HeapAnalysisService.startAnalysisService(Constants.App.application!!, dumpPath, analysisPath,
                extraData, object: AnalysisReceiver.ResultCallBack {
                    override fun onError() {

                        // On error, both the dump and any partial report are deleted.
                        MemoryEvent.techReport(600, 0, System.currentTimeMillis() - analysisStart)
                        MLog.e(TAG, "heap analysis error, do file delete")
                        val file = File(dumpPath)
                        if (file.exists()) {

                            file.delete()
                        }
                        if (analysisFile.exists()) {
                            
                            analysisFile.delete()
                        }
                        this@JavaAnalyst.callback(Constants.Error.ANALYST_FAIL.first)
                    }

                    override fun onSuccess() {

                        MLog.i(TAG, "heap analysis success, do upload")
                        MemoryEvent.techReport(600, 1, System.currentTimeMillis() - analysisStart)
                        // After a successful analysis the dump is kept unless removeHprof is set,
                        // and hprofFilePath still names it.
                        if (MemoryManager.getConfig().removeHprof) {

                            val file = File(dumpPath)
                            if (file.exists()) {

                                file.delete()
                            }
                        }

                        MemoryEvent.dispatch(215)
                        this@JavaAnalyst.callback(Constants.Error.SUCCESS.first)
                    }
                })
        } catch (e: Exception) {
            MLog.e(TAG, "runAnalysis fail!", e);
            MemoryEvent.techReport(600, 0, System.currentTimeMillis() - analysisStart)
            this.callback(Constants.Error.ANALYST_FAIL.first)
        }
    }


    companion object {

        const val DUMP_FILE_NAME = "java_dump.hprof"
        /**
         * 240000 ms (four minutes), counted from before the dump, so it covers both dump and
         * analysis.
         */
        private const val ANALYST_TIME_OUT = 4 * 60 * 1000L
    }
}
