/*
 * Starts a measurement when a list begins dragging and hands the location to onParams when it goes
 * idle; every other state is ignored.
 */
package com.velvidex.xpm.model

import androidx.recyclerview.widget.RecyclerView
import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler
import com.velvidex.xpm.util.XpmMonitorRunnable

class ListScrollMonitor(
    modelProvider: IModelServiceProvider,
    monitorHandler: XpmMonitorHandler
) : XpmAbstractMonitor(modelProvider, monitorHandler) {

    override fun onReport(params: Map<String, Any>) {
        // A missing scroll state counts as dragging (1). Idle is 0, and settling (2) does nothing.
        val scrollState = params["PARAM_SCROLL_STATE"] as Int? ?: RecyclerView.SCROLL_STATE_DRAGGING
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // The frame-time callback is registered before the runnable is posted, so frames
            // during the 5000 ms delay reach the handler.
            getServiceProvider().addFrameCallback(1, getFrameTimeCallBack())

            //滑动状态开启对应的采集阈值进行相关采集
            getPendingCount().getAndIncrement()
            getMonitorHandler().postRunnable(
                XpmMonitorRunnable.obtain(
                    2,
                    params["PARAM_LOCATION"].toString(),
                    (params["PARAM_EXTRA"] as? Map<String, String>)?.toMutableMap(),
                    getRunnable()
                ),
                getDelayMillis()
            )
        } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            onParams(params["PARAM_LOCATION"].toString())
        }
    }


    override fun getDelayMillis(): Long {
        return 5000L
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return 2
    }


}
