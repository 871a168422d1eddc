/*
 * Gives the result strings for success and failure, "0" and "1".
 */
package com.tencent.rdelivery.report

class ReportValue {
    companion object {
        const val SUCCESS = "0"

        const val FAIL = "1"
    }
}
