/*
 * Measures the frames that follow a click. setActivityViewProxy walks an activity's view tree and,
 * through reflection, wraps each existing click listener in a proxy that calls this monitor's
 * clickListener first; explicit reports arrive through onReport. Both paths meet in reportClick.
 * It raises the pending count, registers the frame-time callback and posts a type-4 runnable after
 * 1000 ms. onParams then finishes the measurement on the handler.
 */
package com.velvidex.xpm.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.xpm.interfaces.IItemClickListener
import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.util.XpmMonitorHandler
import com.velvidex.xpm.util.XpmMonitorRunnable
import xpm.XpmLog
import java.lang.reflect.Method

class ItemClickMonitor(
    modelProvider: IModelServiceProvider,
    monitorHandler: XpmMonitorHandler
) : XpmAbstractMonitor(modelProvider, monitorHandler) {


    /***
     * 是否需要监听这个View
     *
     * @param view 需要监听的View
     * @return 是否需要监听，1. ListView/RecyclerView 不需要监听
     */
    private fun isNotListView(view: View): Boolean = view !is ListView && view !is RecyclerView


    /***
     * 收集这个View的所有子View，以便设置监听
     *
     * @return 子View列表
     */
    private fun collectChildViews(view: View): List<View> {
        // Depth-first, parent before children, with the root left out. Because the test is on the
        // parent, nothing below a ListView or RecyclerView is collected, though the list itself is
        // still added by its own parent.
        val list = ArrayList<View>()
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                if (isNotListView(view)) {
                    list.add(child)
                    list.addAll(collectChildViews(child))
                }
            }
        }
        return list
    }

    /***
     * 给这个View设置一个回调
     *
     * @param view 需要代理的View
     */
    @SuppressLint("PrivateApi")
    private fun hookSingleView(view: View) {
        try {
            // Reads View's hidden ListenerInfo and its mOnClickListener field by reflection. Any
            // failure is logged, and the view keeps its listener unchanged.
            val viewClass = Class.forName("android.view.View")
            val getListenerInfoMethod: Method = viewClass.getDeclaredMethod("getListenerInfo")
            getListenerInfoMethod.isAccessible = true
            val listenerInfo = getListenerInfoMethod.invoke(view)
            val listenInfoClass = Class.forName("android.view.View\$ListenerInfo")
            val listenerField = listenInfoClass.getDeclaredField("mOnClickListener")
            listenerField.isAccessible = true
            val clickListener = listenerField.get(listenerInfo)
            // Views without a click listener are skipped, and an existing proxy is not wrapped
            // again, so repeated calls on the same activity leave one layer.
            if (clickListener is View.OnClickListener && clickListener !is ItemClickMonitorProxy) {
                val monitorClickListener: View.OnClickListener =
                    ItemClickMonitorProxy(clickListener, this.clickListener)
                listenerField[listenerInfo] = monitorClickListener
            }
        } catch (e: Exception) {
            Log.e("ItemClickMonitor", "hookSingleView$e")
        }
    }

    /***
     * 给Activity中所有可监听的View设置点击代理
     *
     * @param activity 需要代理的Activity
     */
    fun setActivityViewProxy(activity: Activity) {
        // The tree is walked and changed on the UI thread, where view state may be touched.
        activity.runOnUiThread {
            val decorView = activity.window?.decorView
            if (decorView != null && decorView is ViewGroup) {
                val viewList = collectChildViews(decorView)
                XpmLog.logInfo("ItemClickMonitor", "viewList size is ${viewList.size}")
                viewList.forEach { childView ->
                    if (isNotListView(childView)) {
                        hookSingleView(childView)
                    }
                }
            }
        }
    }

    private class ItemClickMonitorProxy(
        private val originalListener: View.OnClickListener,
        private val extraListener: View.OnClickListener
    ) : View.OnClickListener {
        /**
         * The monitor's listener runs first, so the report is posted before the app's own handler
         * executes.
         */
        override fun onClick(v: View) {
            extraListener.onClick(v)
            originalListener.onClick(v)
        }
    }

    private class ListItemClickMonitorProxy : AdapterView.OnItemClickListener {

        private lateinit var originalListener: AdapterView.OnItemClickListener

        private lateinit var clickListener: IItemClickListener

        private lateinit var location: String

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            clickListener.onItemViewClick(view, location)
            originalListener.onItemClick(parent, view, position, id)
        }
    }

    override fun onReport(params: Map<String, Any>) {
        // A missing location becomes the string "null", which is non-empty and so used as is. An
        // extra value that is not a map is dropped.
        reportClick(null,params["PARAM_LOCATION"].toString(),params["PARAM_EXTRA"] as? Map<String, String>)
    }

    override fun onParams(params: String) {
        getMonitorHandler().finishMonitor(1, params)
    }


    /**
     * Passes an empty location so that reportClick derives the name from the clicked view.
     */
    private val clickListener = View.OnClickListener { view ->
        reportClick(view, "", null)
    }

    private val itemClickMonitorListener = object : IItemClickListener {
        override fun onItemViewClick(view: View?, location: String) {
            reportClick(view, location, null)
        }
    }

    override fun getDelayMillis(): Long {
        return 1000L
    }

    override fun getChannelId(): Int {
        return 1
    }

    override fun getMonitorType(): Int {
        return 4
    }

    private fun reportClick(view: View?, location: String, map: Map<String, String>?) {
        getPendingCount().incrementAndGet()
        getServiceProvider().addFrameCallback(1, getFrameTimeCallBack())

        // A given location wins. Otherwise the view's id resource entry name is used, and a view
        // without one, such as View.NO_ID, falls back to its class's simple name.
        if (location.isNotEmpty()) {
            // The extra map is copied with toMutableMap, so later changes to the caller's map do
            // not reach the runnable.
            getMonitorHandler().postRunnable(
                XpmMonitorRunnable.obtain(
                    4,
                    location,
                    map?.toMutableMap(),
                    getRunnable()
                ),
                getDelayMillis()
            )
        } else {
            if (view != null) {
                val resourceEntry = try {
                    view.resources.getResourceEntryName(view.id)
                } catch (e: Resources.NotFoundException) {
                    Log.e("ItemClickMonitor", e.toString())
                    view::class.java.simpleName
                }
                getMonitorHandler().postRunnable(
                    XpmMonitorRunnable.obtain(
                        4,
                        resourceEntry,
                        map?.toMutableMap(),
                        getRunnable()
                    ),
                    getDelayMillis()
                )
            }
        }
    }

    companion object
}
