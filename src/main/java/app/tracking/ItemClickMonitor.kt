/*
 * Click monitor with flag 4 and a one-second interval. Both handleParams and clickListener go
 * through report, which counts the task and hands timeListener to the dispatcher before posting. A
 * non-empty location from params is used as it is. Otherwise the clicked view's resource entry
 * name is used, falling back to its class simple name.
 */
package app.tracking

import android.content.res.Resources
import android.util.Log
import android.view.View
import app.listener.IndexedListener
import app.listener.ItemListener
import xpm.XpmMonitorHandler
import xpm.XpmMonitorRunnable

/**
 * 点击事件监控。
 * 点击时以控件资源名（取不到时用类名）作为位置发起监控。
 */
internal class ItemClickMonitor(
    dispatcher: IndexedListener,
    reporter: XpmMonitorHandler
) : BaseMonitor(dispatcher, reporter) {
    override val interval: Long = 1000L
    override val group: Int = 1
    override val flag: Int = 4

    companion object

    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // An empty location makes report take the view-naming branch.
            report(view, "", null)
        }
    }

    private val listener = object : ItemListener {}

    override fun handleParams(params: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        report(null, params["PARAM_LOCATION"].toString(), params["PARAM_EXTRA"] as? Map<String, String>)
    }

    /**
     * When location is empty and view is null, nothing is posted.
     */
    private fun report(view: View?, location: String, extras: Map<String, String>?) {
        counter.incrementAndGet()
        dispatcher.onItemFailed(1, timeListener)
        if (location.isNotEmpty()) {
            reporter.postMonitor(XpmMonitorRunnable.factory.obtain(4, location, extras, callback), interval)
        } else if (view != null) {
            // Views whose id has no resource entry, such as View.NO_ID, make this throw, so the
            // class name is used instead.
            val name = try {
                view.resources.getResourceEntryName(view.id)
            } catch (ex: Resources.NotFoundException) {
                Log.e("ItemClickMonitor", ex.toString())
                view.javaClass.simpleName
            }
            reporter.postMonitor(XpmMonitorRunnable.factory.obtain(4, name, extras, callback), interval)
        }
    }
}
