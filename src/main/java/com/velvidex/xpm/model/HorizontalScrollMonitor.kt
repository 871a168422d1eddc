/*
 * Fixed settings for horizontal scrolling: type 1, matching XpmManager's key 1, and a 2000 ms
 * delay. Reporting logic is inherited from XpmAbstractMonitor.
 */
package com.velvidex.xpm.model

import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler

/**
 * 说明: 横向滚动监听
 */
class HorizontalScrollMonitor(
    modelProvider: IModelServiceProvider,
    monitorHandler: XpmMonitorHandler
) : XpmAbstractMonitor(modelProvider,monitorHandler) {


    override fun getDelayMillis(): Long {
        return 2000L
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return 1
    }
}
