/*
 * Holds shared constants for memory monitoring: byte-unit multipliers, proc file paths, disk
 * settings, error code and message pairs, event codes, and the Application reference. Disk and App
 * hold mutable values that keep their defaults until something assigns them.
 */
package com.lordaren.fireeye.memory.common

import android.app.Application

object Constants {

    internal object Bytes {
        const val KB = 1024

        /**
         * 1024 * 1024 = 1,048,576. GB is 1,073,741,824, which still fits in an Int.
         */
        const val MB = KB * KB

        const val GB = KB * KB * KB
    }

    /**proc目录常量*/
    internal object Proc {

        const val MEMINFO = "/proc/meminfo"

        /**
         * Built from the current pid when Proc is first accessed, so these paths point at the
         * calling process's own proc entries.
         */
        val STATUS = "/proc/${android.os.Process.myPid()}/status"

        val LIMITS = "/proc/${android.os.Process.myPid()}/limits"

        val FD = "/proc/${android.os.Process.myPid()}/fd"

        val SMAPS = "/proc/${android.os.Process.myPid()}/smaps"
    }

    internal object Disk {
        var ENOUGH_SPACE_IN_GB = 5f

        // 缓存目录地址
        var cacheDir = ""
    }

    /**
     * Each entry pairs a numeric code with a message. Codes are grouped by prefix: 1001 for
     * library loading, 12xx for dump and analysis, and 13xx for upload.
     */
    internal object Error {
        // 正常情况
        val SUCCESS = 0 to "success"

        // so加载出错
        val SO_FAIL = 1001 to "load so failed"

        // dump/analyst出错
        val DUMP_FAIL = 1201 to "dump failed"
        val ANALYST_FAIL = 1202 to "analyst failed"
        val DISABLE = 1203 to "disable"

        // 文件上传异常
        val UploadException = 1301 to "occur java exception when upload file to server"
    }

    /**
     * Codes are grouped by hundreds for each stage. Each start code is followed by its result code
     * one higher, e.g. 220 and 221 for fd analysis.
     */
    internal object Event {

        // 开始监控
        const val StartMonitor = 100
        // 监控结果
        const val MonitorResult = 101

        // 开始分析
        const val StartAnalysis = 200
        // 分析结果
        const val AnalysisResult = 201

        // 开始上传
        const val StartUpload = 300
        // 上传结束
        const val UploadEnd = 301

        // 开始dump
        const val StartDump = 212
        // Dump结果
        const val DumpResult = 213
        // hprof生成结果
        const val HprofResult = 215

        const val KeyLeak = 500


        // 开始Dalvik分析
        const val DalvikAnalysis = 210

        // Dalvik分析结果
        const val DalvikAnalysisResult = 211


        // 开始Fd分析
        const val FdAnalysis = 220

        // Fd分析结果
        const val FdAnalysisResult = 221


        // 开始线程分析
        const val ThreadAnalysis = 230

        // 线程分析结果
        const val ThreadAnalysisResult = 231


        // 堆分析耗时
        const val TECH_TYPE_HEAP_ANALYSIS_TIME = 600

        // dump耗时及成功率
        const val TECH_TYPE_DUMP_SUSPEND_TIME_AND_SUCCESS_RATIO = 601

        // 采集耗时
        const val TECH_TYPE_MEMORY_LEVEL_COST = 602

        // 成功
        const val TECH_RESULT_SUCCESS = 1
        // 失败
        const val TECH_RESULT_FAIL = 0
    }

    /**
     * Stays null until assigned, so readers must handle the unset case.
     */
    object App{
        //application context
        var application: Application? = null
    }
}
