/*
 * Sends one or many ReportData at once. The result is reported per dataId through ReportCallback,
 * and onCached does nothing unless overridden.
 */
package com.lordaren.fireeye.lib.base.report

interface IReporter {


    interface ReportCallback {
        fun onSuccess(dataId: Int)

        /**
         * callback when data reported to cache
         */
        fun onCached() {
        }

        fun onFailure(code: Int?, msg: String? = null, dataId: Int, error: Throwable? = null)
    }

    fun reportNow(data: ReportData, callback: ReportCallback?): Boolean
    fun reportNow(data: List<ReportData>, callback: ReportCallback?): Boolean

}
