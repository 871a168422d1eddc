package com.lordaren.fireeye.lib.base.report.upload

import android.os.Handler
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUpload
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUploadPackage
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData

/**
 * Sends reports to the performance server: the reports go into one upload package wrapped in a
 * request envelope, posted on the reporter thread.
 */
class FireEyeNetReporter(private val handler: Handler) : IReporter {

    override fun reportNow(data: ReportData, callback: IReporter.ReportCallback?): Boolean {
        return send(listOf(data), data, callback)
    }

    override fun reportNow(data: List<ReportData>, callback: IReporter.ReportCallback?): Boolean {
        if (data.isEmpty()) {
            return false
        }
        return send(data, ReportData(), callback)
    }

    private fun send(list: List<ReportData>, owner: ReportData, callback: IReporter.ReportCallback?): Boolean {
        val app = Global.app ?: return false
        return try {
            val uploads = ArrayList<PerformanceUpload>()
            for (reportData in list) {
                val upload = PerformanceUpload()
                ReportData.fillPerformanceUpload(app, upload, reportData)
                uploads.add(upload)
            }
            val body = ProtocolHelper.encodeJceStruct(PerformanceUploadPackage(uploads))
            val requestPkg = ProtocolHelper.encode2RequestPkg(app, CMD_PERF, body)
            val request = ProtocolHelper.encodeJceStruct(requestPkg)
            if (request == null) {
                callback?.onFailure(null, "encode request failed", owner.dbId, null)
                return false
            }
            handler.post(PerfReportUpload(request, owner, callback))
            true
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[reportNow] err=", t)
            callback?.onFailure(null, t.message, owner.dbId, t)
            false
        }
    }

    companion object {
        private const val TAG = "FireEyeNetReporter"
        private const val CMD_PERF = 850
    }
}
