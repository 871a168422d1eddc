package com.lordaren.fireeye.lib.base.report.batch

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.db.table.ReportDataTable
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData

/**
 * Reads the cached reports and sends each again through the reporter.
 */
class CollectRecordDataRunnable(private val reporter: IReporter) : Runnable {

    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val list = Global.dbHelper?.dbHandler?.search(ReportDataTable(MAX_COLLECT_NUM)) {
            FireEyeLog.i(TAG, "[run] no cached report")
        } as? List<ReportData> ?: return
        FireEyeLog.i(TAG, "[run] resend ${list.size} cached reports")
        for (data in list) {
            reporter.reportNow(data, null)
        }
    }

    companion object {
        private const val TAG = "CollectRecordData"
        private const val MAX_COLLECT_NUM = 10

        /**
         * How many more failed reports may be cached; a resent one gives its unit back.
         */
        @Volatile
        var canCacheDataNum = 10
    }
}
