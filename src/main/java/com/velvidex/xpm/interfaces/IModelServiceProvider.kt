package com.velvidex.xpm.interfaces

/**
 * Monitors use this to subscribe to frame callbacks and to send scores upward.
 */
interface IModelServiceProvider : IClientServiceProvider {

    /**
     * 添加Frame相关的回调
     *
     * @param type     类型，1 为帧时间，2 为帧率
     * @param listener Listener,具体请参考[IFrameTimeCallBack]和[IFrameRateCallBack]
     */
    fun addFrameCallback(type: Int, listener: Any)

    /**
     * 移除Frame相关的回调
     *
     * @param type     类型，1 为帧时间，2 为帧率
     * @param listener Listener
     */
    fun removeFrameCallback(type: Int, listener: Any)
}
