package com.lordaren.fireeye.lib.base.report.batch

import android.content.ContentValues
import android.os.Handler
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.db.table.ReportDataTable
import com.lordaren.fireeye.lib.base.report.IReportCache
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData

/**
 * Stores failed reports in the SDK database, on the reporter thread.
 */
class ReportCacheImpl(private val handler: Handler) : IReportCache {

    override fun cacheReportData(data: ReportData) {
        handler.post {
            val id = Global.dbHelper?.dbHandler?.insert(ReportDataTable(data)) { -1L } ?: -1L
            data.dbId = id.toInt()
            FireEyeLog.i(TAG, "[cacheReportData] uuid=${data.uuid}, dbId=$id")
        }
    }

    override fun updateCacheDataStatus(dbId: Int) {
        handler.post {
            val values = ContentValues().apply { put("status", ReportDataTable.STATUS_SENT) }
            Global.dbHelper?.dbHandler?.update(ReportDataTable.tableName, values, "_id=?", arrayOf("$dbId"))
            Global.dbHelper?.dbHandler?.delete(
                ReportDataTable.tableName, "status=?", arrayOf("${ReportDataTable.STATUS_SENT}")
            )
        }
    }

    override fun reportCacheData(reporter: IReporter) {
        handler.post(CollectRecordDataRunnable(reporter))
    }

    companion object {
        private const val TAG = "ReportCacheImpl"
    }
}
