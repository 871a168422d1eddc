/*
 * Generic monitor for the extra types registered by XpmManager. The caller supplies both the type
 * bit and the delay interval, and all other behavior comes from XpmAbstractMonitor.
 */
package com.velvidex.xpm.model

import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler

class CommonMonitor(private val monitorType: Int,private val interval: Long,modelProvider: IModelServiceProvider, monitorHandler: XpmMonitorHandler) :
    XpmAbstractMonitor(modelProvider,monitorHandler) {

    override fun getDelayMillis(): Long {
        return interval
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return monitorType
    }

}
