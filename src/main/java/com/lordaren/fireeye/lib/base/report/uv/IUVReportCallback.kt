package com.lordaren.fireeye.lib.base.report.uv

import com.lordaren.fireeye.lib.base.protocol.fireeye.RqdStrategy

/**
 * Result of a UV upload: the strategy the server sent back (null when it sent none), or the error.
 */
interface IUVReportCallback {
    fun onSuccess(uvReportStrategy: RqdStrategy?)

    fun onFailure(errorCode: Int?, msg: String? = null, error: Throwable? = null)
}
