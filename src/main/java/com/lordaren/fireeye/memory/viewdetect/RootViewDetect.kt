/*
 * Watches activity decor views and fragment root views for layout changes. Once layout has been
 * quiet for a second, it walks each view tree on the monitor thread and hands every view to the
 * registered detectors. Lifecycle callbacks attach one RootViewDetectListener per root, keyed by
 * the root's hashCode, and detach it on destroy. Fragment roots are also kept in a weak list, so a
 * walk from an enclosing root stops at them and leaves each fragment to its own listener. For each
 * walk, detectors get beforeDetect, then detect once per view, then endDetect, all under the
 * detectorList lock.
 */
package com.lordaren.fireeye.memory.viewdetect

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lordaren.fireeye.memory.lifecycle.MemoryLifecycleListener
import com.lordaren.fireeye.memory.lifecycle.MemoryLifecycleOwner
import com.lordaren.fireeye.memory.util.ClassUtil.Companion.getClassName
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.getMonitorThread
import java.lang.ref.WeakReference

/**
 * Nothing is observed until init registers this object with MemoryLifecycleOwner; destroy undoes
 * that.
 */
public object RootViewDetect: MemoryLifecycleListener {
    private const val TAG = "RootViewDetect"
    /**
     * Listeners are keyed by the root view's hashCode, and the same key is used at destroy time to
     * find the listener to detach.
     */
    private val detectListenerMap = SparseArray<RootViewDetectListener>()
    /**
     * Holds weak references to fragment root views, under their own lock because monitor-thread
     * walks read this list.
     */
    private val fragmentViews = ArrayList<WeakReference<View>>()
    /**
     * Guarded by its own lock because walks on the monitor thread iterate it.
     */
    private val detectorList = ArrayList<IDetector>()

    override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
    }

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
    }

    /**
     * Debounces global layout events for one root and runs the detector walk over it.
     */
    internal class RootViewDetectListener(
        // 页面名
        private val pageName: String,
        // 根控件
        rootView: View
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        private val DETECT_DELAY: Long = 1000

        /**
         * Serves only as the message what, so removeMessages and the delayed send refer to the
         * same pending walk.
         */
        private var MSG_GLOBAL_LAYOUT_CHANGED = 0
        /**
         * The reference is weak so a queued walk does not keep a destroyed page's views alive; a
         * cleared reference skips the walk.
         */
        private var rootViewRef: WeakReference<View>? = null

        // 本轮已检测的控件数
        private var recursionIndex = 0

        /**
         * Walks run on the monitor thread's looper, not the UI thread.
         */
        private val handler = object : Handler(getMonitorThread().looper) {

            override fun handleMessage(msg: Message) {
                val rootView = rootViewRef?.get()
                if (rootView != null && rootView is ViewGroup) {
                    MLog.i(
                        TAG,
                        "onGlobalLayout:$rootView, page:$pageName"
                    )
                    // Reset so that the root itself is not taken for a nested fragment view in
                    // detectView.
                    recursionIndex = 0
                    // The lock is held across the whole walk, so the detector list cannot change
                    // between beforeDetect and endDetect.
                    synchronized(detectorList) {
                        for (detector in detectorList) {
                            detector.beforeDetect()
                        }
                        detectView(getClassName(rootView, null), rootView)
                        for (detector in detectorList) {
                            detector.endDetect()
                        }
                    }
                }
            }
        }

        /**
         * Does a depth-first, pre-order walk in which viewChain grows by one class-name line per
         * level, giving each view its path from the root.
         */
        private fun detectView(viewChain: String, parentView: View?) {
            if (parentView == null) return
            // This check is skipped for the first view of a walk, so a fragment's own listener can
            // start at its root, while any other walk stops at that fragment root and its subtree.
            if (recursionIndex != 0) {
                synchronized(fragmentViews) {
                    for (fragmentViewRef in fragmentViews) {
                        val fragmentView = fragmentViewRef.get()
                        if (fragmentView != null && fragmentView == parentView) {
                            MLog.i(TAG, "[detectView]find fragment view, just return.")
                            return
                        }
                    }
                }
            }
            // Counts the views visited this round; any non-zero value means the current view is
            // not the walk's root.
            recursionIndex++
            for (detector in detectorList) {
                detector.detect(pageName, viewChain, parentView)
            }
            if (parentView is ViewGroup) {
                val count = parentView.getChildCount()
                for (i in 0 until count) {
                    val childView = parentView.getChildAt(i)
                    if (childView != null) {
                        detectView(viewChain + " \n " + getClassName(childView, i), childView)
                    }
                }
            }
        }

        /**
         * Each layout pass cancels the pending walk and schedules a new one, so a burst of layouts
         * yields one walk 1000 ms after the last.
         */
        override fun onGlobalLayout() {
            handler.removeMessages(MSG_GLOBAL_LAYOUT_CHANGED)
            handler.sendEmptyMessageDelayed(MSG_GLOBAL_LAYOUT_CHANGED, DETECT_DELAY)
        }

        init {
            rootViewRef = WeakReference(rootView)
        }
    }

    /**
     * The activity's class name becomes the page name passed to detectors for the whole decor
     * tree.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val className = getClassName(activity, null)
        val decorView = activity.window.decorView
        MLog.i(
            TAG,
            "[onActivityCreated] actName:$className, decorView:$decorView"
        )
        val observer = decorView.viewTreeObserver
        val decorViewDetectListener = RootViewDetectListener(className, decorView)
        observer.addOnGlobalLayoutListener(decorViewDetectListener)
        detectListenerMap.put(decorView.hashCode(), decorViewDetectListener)
    }

    /**
     * Looks up the listener by the same hashCode key used at creation and detaches it.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val className = getClassName(activity, null)
        MLog.i(TAG, "[onActivityDestroyed] actName:$className")
        val decorView = activity.window.decorView
        val observer = decorView.viewTreeObserver
        val decorViewDetectListener = detectListenerMap[decorView.hashCode()]
        if (decorViewDetectListener != null) {
            observer.removeOnGlobalLayoutListener(decorViewDetectListener)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        val className = getClassName(fragment, null)
        MLog.i(
            TAG,
            "[onFragmentCreated] fragmentName:$className"
        )
    }

    override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        val className = fragment.javaClass.simpleName
        MLog.i(TAG, "[onFragmentDestroyed] fragmentName:$className")
    }

    override fun onFragmentViewCreated(
        fm: FragmentManager, fragment: Fragment, view: View,
        savedInstanceState: Bundle?
    ) {
        val className = getClassName(fragment, null)
        MLog.i(
            TAG,
            "[onFragmentViewCreated] fragmentName:$className, view:$view"
        )
        val observer = view.viewTreeObserver
        val fragmentDetectListener = RootViewDetectListener(className, view)
        observer.addOnGlobalLayoutListener(fragmentDetectListener)
        detectListenerMap.put(view.hashCode(), fragmentDetectListener)
        // Recorded so that walks from the activity's decor view stop at this root instead of
        // visiting the fragment's views again.
        synchronized(fragmentViews) { fragmentViews.add(WeakReference(view)) }
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
        val className = getClassName(fragment, null)
        MLog.i(TAG, "[onFragmentViewDestroyed] fragmentName:$className")
        val view = fragment.view
        if (view != null) {
            val observer = view.viewTreeObserver
            val fragmentDetectListener: RootViewDetectListener? = detectListenerMap[view.hashCode()]
            if (fragmentDetectListener != null) {
                observer.removeOnGlobalLayoutListener(fragmentDetectListener)
            }
            synchronized(fragmentViews) {
                var removed: WeakReference<View>? = null
                // Finds the entry for this view; references that were already cleared stay in the
                // list.
                for (fragmentViewRef in fragmentViews) {
                    val fragmentView = fragmentViewRef.get()
                    if (fragmentView != null && fragmentView == view) {
                        removed = fragmentViewRef
                    }
                }
                if (removed != null) {
                    fragmentViews.remove(removed)
                }
            }
        }
    }

    fun registerDetector(detector: IDetector) {
        synchronized(detectorList) { detectorList.add(detector) }
    }

    /**
     * Unregistering a detector that was never added does nothing.
     */
    fun unregisterDetector(detector: IDetector) {
        synchronized(detectorList) {
            if (detectorList.contains(detector)) {
                detectorList.remove(detector)
            }
        }
    }

    fun destroy() {
        MemoryLifecycleOwner.unregisterLifecycleListener(this)
    }

    fun init() {
        MemoryLifecycleOwner.registerLifecycleListener(this)
    }
}
