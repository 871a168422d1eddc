/*
 * Receives the smoothness scores that XpmManager forwards from its thread pool.
 */
package com.velvidex.xpm.interfaces

import com.velvidex.xpm.util.XpmReportParams

interface IClientServiceProvider {

    /**
     * 上报数据
     *
     * @param params 参数
     */
    fun reportSmoothScore(params: XpmReportParams)
}
