/*
 * Gathers frame timings for one monitor type and reports them as a smoothness score. onReport
 * counts a pending report, registers frameTimeCallBack with the service provider (which appends
 * each value to timeList) and posts a pooled XpmMonitorRunnable to the handler with the subclass
 * delay. When the handler runs that runnable, on timeout or early through onParams,
 * onMonitorFinish lowers the pending count and unregisters the callback once it reaches zero. It
 * then drains timeList into XpmUtil.buildReportParams together with any captured stack.
 */
package com.velvidex.xpm.model

import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.interfaces.IMonitorChannel
import com.velvidex.xpm.interfaces.IXpmMonitorRunnable
import com.velvidex.xpm.util.XpmMonitorHandler
import com.velvidex.xpm.util.XpmMonitorRunnable
import com.velvidex.xpm.util.XpmUtil
import callback.LongCallback
import stack.StackSnapshot
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

abstract class XpmAbstractMonitor(private val modelProvider: IModelServiceProvider, private val monitorHandler: XpmMonitorHandler) :
    IMonitorChannel,
    LongCallback {

    /**
     * Filled by frameTimeCallBack and emptied in onMonitorFinish; every report for this monitor
     * shares the one list.
     */
    private val timeList: MutableList<Long> = Collections.synchronizedList(ArrayList())

    /**
     * Counts reports whose runnable has not finished yet; the frame callback is removed only when
     * this drops back to zero.
     */
    private val pendingCount = AtomicInteger(0)

    /**
     * Key for the handler's pending runnable, frame counter and stack slot; it also becomes the
     * report's type.
     */
    protected abstract fun getMonitorType(): Int

    /**
     * Delay after which the handler finishes the runnable if onParams has not ended it first.
     */
    protected abstract fun getDelayMillis(): Long

    /**
     * Id passed to addFrameCallback when a report starts.
     */
    protected abstract fun getChannelId(): Int

    /**
     * Runs through XpmMonitorRunnable.run, either when the posted delay expires or early from
     * XpmMonitorHandler.finishMonitor.
     */
    private val monitorRunnable = object : IXpmMonitorRunnable {
        override fun onMonitorFinish(type: Int, location: String, extra: MutableMap<String, String>?, stackInfo: StackSnapshot?) {
            //没有待完成的统计时
            if (pendingCount.decrementAndGet() == 0) {
                // Unregisters with id 1 here, while onReport registers with getChannelId(); the two
                // match only when the channel id is 1.
                getServiceProvider().removeFrameCallback(1, frameTimeCallBack)
            }
            // With no frames recorded, nothing is reported, but the pending count above has
            // already been lowered.
            if (timeList.isEmpty()) {
                return
            }
            // Copies the list before clearing it, so the report works on a fixed list while the
            // callback may keep adding to timeList.
            val curTimeList = ArrayList(timeList)
            timeList.clear()

            getServiceProvider().reportSmoothScore(
                XpmUtil.buildReportParams(
                    type,
                    location,
                    extra,
                    curTimeList,
                    stackInfo?.stack().let { if (it == null || it.isEmpty()) "" else XpmUtil.formatStackTrace(
                        it
                    ) }
                )
            )
        }
    }

    /**
     * Appends each value it receives unchanged; XpmUtil later reads these values as nanosecond
     * frame durations.
     */
    private val frameTimeCallBack = object : LongCallback {
        override fun onResult(currentTimeMillis: Long) {
            timeList.add(currentTimeMillis)
        }
    }

    protected fun getMonitorHandler(): XpmMonitorHandler = monitorHandler

    protected fun getFrameTimeCallBack(): LongCallback = frameTimeCallBack

    protected fun getServiceProvider(): IModelServiceProvider = modelProvider

    protected fun getRunnable(): IXpmMonitorRunnable = monitorRunnable

    protected fun getPendingCount(): AtomicInteger = pendingCount

    override fun onReport(params: Map<String, Any>) {
        // Counted before the runnable is posted, so two overlapping reports keep the callback
        // until both finish: 2 → 1 keeps it, 1 → 0 removes it.
        pendingCount.incrementAndGet()
        modelProvider.addFrameCallback(getChannelId(), frameTimeCallBack)
        // A missing key gives the string "null", because Kotlin's toString on a null value returns
        // that text.
        val location = params["PARAM_LOCATION"].toString()
        @Suppress("UNCHECKED_CAST")
        val extra = params["PARAM_EXTRA"] as? MutableMap<String, String>
        monitorHandler.postRunnable(XpmMonitorRunnable.obtain(getMonitorType(), location, extra, monitorRunnable), getDelayMillis())
    }

    /**
     * Ends the pending runnable of this type early, running it with whatever stack the handler has
     * captured.
     */
    override fun onParams(params: String) {
        monitorHandler.finishMonitor(getMonitorType(), params)
    }

    override fun onResult(timeMillis: Long) {}
}
