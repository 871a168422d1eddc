/*
 * Routes frame-monitoring events to one monitor per type and forwards the monitors' reports to a
 * single listener. setSwitch picks the enabled types and rebuilds the monitor table, so events
 * reported before it, or for disabled types, are dropped. Monitors share a handler on a dedicated
 * background thread together with the switch state, and finished reports come back through deliver
 * and are passed on from the executor.
 */
package xpm2

import android.os.HandlerThread
import android.util.SparseArray
import app.listener.IndexedListener
import app.listener.ParamsHandler
import app.listener.TaskListener
import app.tracking.FlaggedMonitor
import app.tracking.ItemClickMonitor
import app.tracking.ScrollStateMonitor
import app.tracking.ThreeSecondMonitor
import app.tracking.TenSecondMonitor
import app.tracking.TwoSecondMonitor
import callback.IntCallback
import callback.LongCallback
import registration.ListenerRegistry
import util.XpmSwitch
import xpm.FrameAnalyzer
import xpm.FrameReport
import xpm.XpmExecutor
import xpm.XpmLog
import xpm.XpmMonitorHandler

object XpmManager : IndexedListener {

    /**
     * The instance, for Java callers.
     */
    @JvmField
    val instance: XpmManager = this

    private var reportListener: TaskListener? = null

    /**
     * Monitors keyed by type bit, rebuilt on every setSwitch call.
     */
    private val monitors = SparseArray<ParamsHandler>()
    private val switchChecker = XpmSwitch()
    /**
     * Extra flagged types, each mapped to the value handed to its FlaggedMonitor.
     */
    private val extParams = SparseArray<Long>()
    private val handler = XpmMonitorHandler(
            HandlerThread("XpmManager").apply { start() }.looper,
            switchChecker
    )

    private val registry = ListenerRegistry(handler)

    /**
     * Type 2 attaches an IntCallback and type 1 a LongCallback. Other types are ignored, and a
     * listener of the wrong class fails the cast.
     */
    override fun onItemLoaded(type: Int, listener: Any) {
        when (type) {
            2 -> registry.attachIntCallback(listener as IntCallback)
            1 -> registry.attachLongCallback(listener as LongCallback)
        }
    }

    override fun onItemFailed(type: Int, listener: Any) {
        when (type) {
            2 -> registry.detachIntCallback(listener as IntCallback)
            1 -> registry.detachLongCallback(listener as LongCallback)
        }
    }

    fun setSwitch(type: Int) {
        switchChecker.setSwitch(type)
        // Clearing first removes the monitors for types that are now switched off.
        monitors.clear()
        FrameAnalyzer.frameFactors.forEach {
            if (switchChecker.isOpen(it)) {
                // Each enabled built-in factor needs a case here, otherwise setting the switch
                // throws.
                val monitor = when (it) {
                    1 -> ScrollStateMonitor(this, handler)
                    2 -> ItemClickMonitor(this, handler)
                    4 -> TwoSecondMonitor(this, handler)
                    8 -> ThreeSecondMonitor(this, handler)
                    16 -> TenSecondMonitor(this, handler)
                    else ->
                        throw RuntimeException("[setSwitch] need add corresponding monitor")
                }
                monitors.put(it.toInt(), monitor)
            }
        }
        // For example, 128 passes because 127 and 128 is 0, while 96 fails because 95 and 96 is
        // 64.
        for (i in 0 until extParams.size()) {
            val flag = extParams.keyAt(i)
            // extra types must be a single bit above 64 and must not reuse a built-in type
            if (FrameAnalyzer.frameFactors.contains(flag) || (flag - 1 and flag) != 0 || flag <= 64) {
                throw RuntimeException("[setSwitch] type is illegal $flag")
            }
            if (switchChecker.isOpen(flag)) {
                monitors.put(flag.toInt(), FlaggedMonitor(flag, extParams.valueAt(i), this, handler))
            }
        }
    }

    fun reportEvent(type: Int, location: String, scrollState: Int = 0, extra: Map<String, String>? = null) {
        val params = HashMap<String, Any>()
        extra?.let {
            params.put("PARAM_EXTRA", it)
        }
        params["PARAM_LOCATION"] = location
        params["PARAM_SCROLL_STATE"] = scrollState

        // Only types that have a monitor get the params, and the rest are dropped silently.
        monitors.get(type)?.handleParams(params)
    }

    fun reportScroll(type: Int, location: String, scrollState: Int) {
        reportEvent(type, location, scrollState)
    }

    override fun deliver(params: FrameReport) {
        XpmExecutor.execute {
            XpmLog.logInfo("XpmManager", params.toString())
            // The listener is read when the task runs, and with none set the report is only
            // logged.
            reportListener?.deliver(params)
        }
    }

    fun setListener(listener: TaskListener) {
        reportListener = listener
    }
}
