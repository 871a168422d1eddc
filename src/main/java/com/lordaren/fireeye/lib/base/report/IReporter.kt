package com.lordaren.fireeye.lib.base.report

interface IReporter {


    /**
     * Results of a report. onCached has an empty default, so implementers may ignore it.
     */
    interface ReportCallback {
        fun onSuccess(code: Int)

        /**
         * callback when data reported to cache
         */
        fun onCached() {
        }

        fun onFailure(code: Int?, msg: String?, from: Int, e: Throwable?)
    }

    /**
     * The Boolean return is separate from the callback result.
     */
    fun reportNow(data: ReportData, callback: ReportCallback): Boolean
    fun reportNow(data: List<ReportData>, callback: ReportCallback): Boolean

}
