/*
 * Fixed settings for video playback: type 8, matching XpmManager's key 8, and a 10000 ms delay.
 * Everything else is inherited.
 */
package com.velvidex.xpm.model

import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler

class VideoPlayMonitor(modelProvider: IModelServiceProvider, monitorHandler: XpmMonitorHandler) :
    XpmAbstractMonitor(modelProvider,monitorHandler) {
    override fun getDelayMillis(): Long {
        return 10000L
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return 8
    }

}
