package com.lordaren.fireeye.lib.base.report

/**
 * Keeps reports that could not be sent and sends them again later.
 */
interface IReportCache {
    fun cacheReportData(data: ReportData)

    fun updateCacheDataStatus(dbId: Int)

    fun reportCacheData(reporter: IReporter)
}
