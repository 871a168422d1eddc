package com.velvidex.xpm.interfaces

/**
 * 说明: 监控模块回调相关
 */
interface IMonitorChannel {

    /**
     * 开始上报
     *
     * @param params 所需要的参数，包括但不限于 位置等
     */
    fun onReport(params: Map<String, Any>)

    /**
     * 接受到返回的结果
     *
     * @param params 结果
     */
    fun onParams(params: String)
}
