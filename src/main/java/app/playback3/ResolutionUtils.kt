/*
 * Picks a layout resource variant that fits the shape of the current window.
 * getCurrentResolutionType measures the current activity's content view, or the screen sides when
 * no activity is available. classifyResolution maps the width-to-height ratio to a type code.
 * resolveLayout turns that code into a name suffix and looks up a suffixed variant of the given
 * layout, keeping the given id when no variant is found.
 */
package app.playback3

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import app.range.FloatRangeFactory.create as createFloatRange
import app.range.getResourceIdWithSuffix
import cn.zenrevik.application.App
import cn.zenrevik.base.util.DeviceUtils2

object ResolutionUtils {
    /**
     * Types that sumSquaredDistance falls back to; getResolutionTypes returns this same array
     * instance.
     */
    private val SUPPORTED_RESOLUTION_TYPES = arrayOf(1, 3, 4, 5, 7)
    /**
     * Codes 2 and 6 have no entry, so resolveLayout returns their layouts unchanged.
     */
    private val RESOLUTION_NAMES = mapOf(
        5 to "landscape",
        1 to "portrait",
        3 to "square",
        4 to "narrowland",
        7 to "grandland"
    )

    @JvmStatic
    @LayoutRes
    fun resolveLayout(@LayoutRes layoutResource: Int): Int {
        val resolutionType = getCurrentResolutionType()
        // Type 5 always uses the unsuffixed layout, so no lookup is needed.
        if (resolutionType == 5) {
            return layoutResource
        }
        val suffix = RESOLUTION_NAMES[resolutionType]
        var appContext: Context? = null
        var resolvedLayout = layoutResource
        if (suffix != null) {
            val application = App.getInstance()
            if (application != null) {
                appContext = application.applicationContext
            }
            if (appContext != null) {
                // A square window tries the square variant first and falls back to the portrait
                // one; a result of 0 means no variant was found.
                resolvedLayout = if (resolutionType == 3) {
                    appContext.getResourceIdWithSuffix(layoutResource, suffix).takeIf { it != 0 }
                        ?: appContext.getResourceIdWithSuffix(layoutResource, "portrait")
                } else {
                    appContext.getResourceIdWithSuffix(layoutResource, suffix)
                }
            }
        }
        // If neither lookup found a variant, or no context was available, the caller's id is
        // returned.
        return if (resolvedLayout != 0) resolvedLayout else layoutResource
    }

    @JvmStatic
    fun getResolutionTypes(): Array<Int> = SUPPORTED_RESOLUTION_TYPES

    @JvmStatic
    fun isResolutionSupported(resId: Int, supportResolutionTypes: IntArray): Boolean {
        // An empty list accepts every type.
        return supportResolutionTypes.isEmpty() || supportResolutionTypes.contains(resId)
    }

    @JvmStatic
    fun sumSquaredDistance(screenType: Int, nearbyTypeIds: IntArray?): Int {
        // Example: screenType 3 with a null list uses 1,3,4,5,7, so the diffs are -2,0,1,2,4 and
        // the total is 4+0+1+4+16 = 25.
        val types = if (nearbyTypeIds == null || !nearbyTypeIds.contains(screenType)) {
            SUPPORTED_RESOLUTION_TYPES
        } else {
            nearbyTypeIds.toTypedArray()
        }
        var total = 0
        for (resId in types) {
            val diff = resId - screenType
            total += diff * diff
        }
        return total
    }

    @JvmStatic
    fun getCurrentResolutionType(): Int {
            val currentView = ActivityTracker.getInstance().currentActivity?.findViewById<View?>(
                android.R.id.content
            )
            // Without a current activity, the long side is taken as the width, so the ratio comes
            // out landscape-like.
            val width = currentView?.width ?: DeviceUtils2.screenLongSide
            val height = currentView?.height ?: DeviceUtils2.screenShortSide
            return classifyResolution(width, height)
    }

    @JvmStatic
    private fun classifyResolution(width: Int, height: Int): Int {
        // A view that is not laid out yet reports 0 and is treated as type 5.
        if (width <= 0 || height <= 0) {
            return 5
        }
        // Example: 1080 by 1920 gives 0.5625, which is type 1 (portrait); 1920 by 1080 gives about
        // 1.78, which is type 5.
        val ratio = width * 1.0f / height
        return when {
            createFloatRange(0.0f, 0.65f).contains(ratio) -> 1
            createFloatRange(0.65f, 0.9f).contains(ratio) -> 2
            createFloatRange(0.9f, 1.2f).contains(ratio) -> 3
            createFloatRange(1.2f, 1.6f).contains(ratio) -> 4
            createFloatRange(1.6f, 2.0f).contains(ratio) -> 5
            createFloatRange(2.0f, 2.38f).contains(ratio) -> 6
            createFloatRange(2.38f, Float.Companion.MAX_VALUE).contains(ratio) -> 7
            else -> 5
        }
    }
}
