/*
 * Sorts every view of one walk into ViewStub, invisible and visible lists. At endDetect, it
 * reports the page when both the invisible count and the invisible share of all views pass their
 * thresholds. A page with a non-empty name is remembered once reported, and detect ignores it
 * after that.
 */
package com.lordaren.fireeye.memory.viewdetect

import android.text.TextUtils
import android.view.View
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.util.ClassUtil
import com.lordaren.fireeye.memory.util.MLog

/*
 * 可见界面检测
 */
internal class ViewVisibleDetector(private val reporter: IViewVisibleReporter?) : IDetector {

    companion object {
        private const val TAG = "ViewVisibleDetector"

        private const val ANDROID_VIEW = "android.view."
        private const val ANDROID_WIDGET = "android.widget."
        private const val VIEW_STUB_NAME = "ViewStub"

        // 泄漏的 view 次数超过此值，就触发上报.
        private const val INVISIBLE_VIEW_COUNT_THRESHOLD = 20
    }


    private var pageName: String? = null

    private val reportedPages = ArrayList<String>()

    private val viewStubViews = ArrayList<String>()
    private val invisibleViews = ArrayList<String>()
    private val visibleViews = ArrayList<String>()

    /**
     * Framework classes from android.view and android.widget use the short name and others the
     * full name, so a framework TextView measured 120 by 0 becomes TextView{id=<id>, w=120, h=0}.
     */
    private fun genViewName(view: View): String {
        val viewBuilder = StringBuilder()
        val viewClassName = view.javaClass.name
        if (viewClassName.startsWith(ANDROID_VIEW) || viewClassName.startsWith(ANDROID_WIDGET)) {
            viewBuilder.append(view.javaClass.simpleName)
        } else {
            viewBuilder.append(viewClassName)
        }
        viewBuilder.append("{")
            .append("id=").append(
                ClassUtil.generateReportViewId(view)
            ).append(", w=")
            .append(view.measuredWidth).append(", h=")
            .append(view.measuredHeight).append("}")
        return viewBuilder.toString()
    }


    /**
     * Clears the previous walk's lists, since the detector holds only one walk's state at a time.
     */
    override fun beforeDetect() {
        pageName = null
        viewStubViews.clear()
        invisibleViews.clear()
        visibleViews.clear()
    }

    override fun detect(pageName: String, viewChain: String, view: View) {
        // Once a page has been reported, its views are no longer collected, so endDetect sees
        // empty lists for it.
        if (reportedPages.contains(pageName)) {
            return
        }
        this.pageName = pageName
        if (VIEW_STUB_NAME == view.javaClass.simpleName) {
            viewStubViews.add(genViewName(view))
        } else if (view.measuredHeight == 0 || view.measuredWidth == 0 || view.visibility != View.VISIBLE) {
            invisibleViews.add(genViewName(view))
        } else {
            visibleViews.add(genViewName(view))
        }
    }

    override fun endDetect() {
        MLog.i(
            TAG, "[endDetect]:pageName:" + pageName + ", viewStubViews.size:" + viewStubViews
                .size + ", visibleViews.size:" + visibleViews.size
                    + ", invisibleViews.size:" + invisibleViews.size
        )
        val totalViews = viewStubViews.size + invisibleViews.size + visibleViews.size
        // With no views the total is zero and the float ratio is NaN, which fails the comparison
        // without throwing; for example, 25 invisible out of 100 gives 0.25.
        val invisibleRatio = invisibleViews.size * 1.0f / totalViews
        if (invisibleViews.size >= INVISIBLE_VIEW_COUNT_THRESHOLD
            && invisibleRatio >= MemoryManager.getConfig().invisibleViewThreshold
        ) {
            // A null or empty page name is not remembered, so such a walk can be reported again.
            if (!TextUtils.isEmpty(pageName)) {
                reportedPages.add(pageName!!)
            }
            reporter?.report(pageName ?: "", viewStubViews, invisibleViews, visibleViews)
        }
    }
}
