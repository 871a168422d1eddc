/*
 * Sends reports through a network reporter and decides what happens to each report after the
 * reporter answers. One handler on the reporter thread's looper is shared by the cache, the
 * network reporter and the UV reporter. A failed fresh report is stored in the cache while the
 * shared quota CollectRecordDataRunnable.canCacheDataNum allows it, and a cached report that later
 * succeeds frees quota again. Attachment files are removed once a report is sent or dropped. start
 * launches UV reporting and the resend of cached data, and only its first call does anything.
 */
package com.lordaren.fireeye.lib.base.report

import android.os.Handler

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.report.IReporter.ReportCallback
import com.lordaren.fireeye.lib.base.report.batch.CollectRecordDataRunnable
import com.lordaren.fireeye.lib.base.report.batch.ReportCacheImpl
import com.lordaren.fireeye.lib.base.report.upload.FireEyeNetReporter
import com.lordaren.fireeye.lib.base.report.uv.UVReporter
import com.lordaren.fireeye.lib.base.util.Utils
import com.lordaren.fireeye.lib.base.util.thread.ThreadManager

object ReportMachine : IReporter {

    private const val TAG = "ReportMachine"
    /**
     * Read and set only inside the lock in start, so UV and cache startup happen at most once.
     */
    private var isStarted = false
    val handler: Handler = Handler(ThreadManager.getReporterThreadLooper())

    internal val reportCache: IReportCache = ReportCacheImpl(handler)
    private val reporterImpl: IReporter = FireEyeNetReporter(handler)
    private val uvReporter = UVReporter(handler)

    /**
     * Deletes every filePath listed under the attach key, the same string as
     * ReportData.KEY_PERF_ATTACH_FILE. Any exception is logged and ends the loop, so files listed
     * after a bad entry stay on disk.
     */
    internal fun deleteAttachFiles(data: ReportData) {
        try {
            if (data.params.has("key_fire_eye_af")) {
                val attach = data.params.getJSONArray("key_fire_eye_af")
                if (attach.length() > 0) {
                    for (i in 0 until attach.length()) {
                        val jsonObject = attach.getJSONObject(i)
                        val filePath = jsonObject.getString("filePath")
                        FireEyeLog.d(TAG, "[deleteAttachFiles] delete '$filePath'")
                        Utils.deleteFile(filePath)
                    }
                }
            }
        } catch (e: Throwable) {
            FireEyeLog.e(TAG, "[deleteAttachFiles] err=", e)
        }
    }

    override fun reportNow(reportData: ReportData, callback: ReportCallback?): Boolean {
        FireEyeLog.d(TAG, "reportData=$reportData")
        return reporterImpl.reportNow(reportData, object : ReportCallback {

            override fun onFailure(errorCode: Int?, errorMsg: String?, dbId: Int, throwable: Throwable?) {
                if (throwable != null) {
                    FireEyeLog.e(TAG, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg", throwable)
                } else {
                    FireEyeLog.e(TAG, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg")
                }
                // Only fresh reports (dbId -1) go to the cache, so a resent cached report that
                // fails again is not stored twice and keeps its files. For example, with
                // canCacheDataNum at 1, the first fresh failure is cached and the count drops to
                // 0; the next fresh failure has its attachments deleted instead.
                if (dbId == -1) {
                    if (CollectRecordDataRunnable.canCacheDataNum > 0) {
                        reportCache.cacheReportData(reportData)
                        CollectRecordDataRunnable.canCacheDataNum--
                        FireEyeLog.e(TAG, "[onFailure] canCacheDataNum = " + CollectRecordDataRunnable.canCacheDataNum)
                    } else {
                        deleteAttachFiles(reportData)
                    }
                }

                callback?.onFailure(errorCode, errorMsg, dbId, throwable)
            }

            override fun onSuccess(dbId: Int) {
                FireEyeLog.i(TAG, "[onSuccess] dbId = $dbId")
                // A cached report that finally succeeds has its row status updated and gives back
                // one unit of quota, capped at 10.
                if (dbId != -1) {
                    reportCache.updateCacheDataStatus(dbId)

                    if (CollectRecordDataRunnable.canCacheDataNum < 10) {
                        CollectRecordDataRunnable.canCacheDataNum++
                        FireEyeLog.i(TAG, "[onSuccess] canCacheDataNum = " + CollectRecordDataRunnable.canCacheDataNum)
                    }
                }

                // Files are removed on every success, whether the report was fresh or cached.
                deleteAttachFiles(reportData)
                callback?.onSuccess(dbId)
            }
        })
    }

    fun start(enablePluginTypeList: MutableList<String>, inSafeModeList: MutableList<String>) {
        synchronized(ReportMachine@ this) {
            if (!isStart()) {
                FireEyeLog.i(TAG, "[start] start report uv and cache data")
                uvReporter.startUVReport(enablePluginTypeList, inSafeModeList)
                // Passes this machine as the reporter, so resent cached data goes back through its
                // reportNow callbacks and cache bookkeeping.
                reportCache.reportCacheData(this)
                isStarted = true
            }
        }
    }

    /**
     * Batch path: a failure is only logged and passed on, with no caching or file deletion. On
     * success, the attachments of every report in the list are deleted.
     */
    override fun reportNow(reportDataList: List<ReportData>, callback: ReportCallback?): Boolean {
        return reporterImpl.reportNow(reportDataList, object : ReportCallback {

            override fun onFailure(errorCode: Int?, errorMsg: String?, dbId: Int, throwable: Throwable?) {
                if (throwable != null) {
                    FireEyeLog.e(TAG, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg", throwable)
                } else {
                    FireEyeLog.e(TAG, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg")
                }

                callback?.onFailure(errorCode, errorMsg, dbId, throwable)
            }

            override fun onSuccess(dbId: Int) {
                FireEyeLog.i(TAG, "[onSuccess] dbId = $dbId")

                reportDataList.forEach {
                    deleteAttachFiles(it)
                }

                callback?.onSuccess(dbId)
            }
        })
    }

    private fun isStart() = isStarted

    fun onUserIdChanged(userId: String?) {
        uvReporter.onUserIdChanged(userId)
    }
}
