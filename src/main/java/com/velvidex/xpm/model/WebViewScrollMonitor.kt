/*
 * Fixed settings for web view scrolling: type 16, matching XpmManager's key 16, and a 3000 ms
 * delay. Everything else is inherited.
 */
package com.velvidex.xpm.model

import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler

class WebViewScrollMonitor(modelProvider: IModelServiceProvider, monitorHandler: XpmMonitorHandler) : XpmAbstractMonitor(modelProvider, monitorHandler) {

    override fun getDelayMillis(): Long {
        return 3000L
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return 16
    }
}
