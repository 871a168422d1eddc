/*
 * Supplies one ScaledResources instance per activity and checks the content view's size after
 * every layout pass and configuration change. Each check is posted to the content view. When the
 * size differs from what ScreenMetrics holds, the check stores the new size. If
 * ScreenMetrics.isPortrait then disagrees with isPad, the check copies it into isPad, rebases the
 * scaling and recreates the activity. The layout listener is added in onPostCreate and removed in
 * onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import app.log.LogManager
import app.ui.scale.ResourcesCache
import app.ui.scale.ScaledResources
import app.ui.scale.ScreenMetrics
import cn.zenrevik.application.App

open class BaseScreenActivity : AppCompatActivity() {

    companion object {
     private const val TAG = "BaseScreenActivity"
    }

    private var contentView: View? = null
    private var cachedResources: Resources? = null

    /**
     * Held as a field so that every post reuses one instance.
     */
    private val screenSizeCheck = Runnable {
       verifyScreenSize()
    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayoutChanged() }

    /**
     * Runs on every layout pass, so the usual path is the early return when the size is unchanged.
     */
    private fun verifyScreenSize() {
        val contentView = getContentView() ?: return
        // 检查屏幕尺寸变化
        if ((contentView.width == ScreenMetrics.screenWidth
                        && contentView.height == ScreenMetrics.screenHeight)) {
            return
        }
        LogManager.info(TAG, "screen size changed width ${contentView.width} height ${contentView.height}" +
                " originWidth ${ScreenMetrics.screenWidth} originHeight ${ScreenMetrics.screenHeight}")
        ScreenMetrics.setScreenSize(contentView.width, contentView.height)
        val portrait = ScreenMetrics.isPortrait
        // A size change that keeps the portrait flag equal to isPad only updates the stored size.
        // Example: if isPortrait reads true after the new size is stored while isPad is false,
        // isPad becomes true, scaling is rebased on width and the activity is recreated.
        if (ScreenMetrics.isPad == portrait) {
            return
        }

        ScreenMetrics.isPad = portrait
        val resources = resources
        if (resources is ScaledResources) {
            resources.setBaseOnWidth(portrait)
        }
        recreate()
    }

    /**
     * Built on first use, which can happen during super.onCreate. The override configuration is
     * taken from the application before construction, and the result is registered with
     * ResourcesCache. Later calls return the same object, so any rescale goes through
     * setBaseOnWidth instead of a rebuild.
     */
    override fun getResources(): Resources {
        if (cachedResources == null) {
            ScreenMetrics.overrideConfiguration = App.getInstance().resources.configuration
            val superResources = super.getResources()
            cachedResources = ScaledResources(superResources.assets, superResources.displayMetrics,
                superResources.configuration, ScreenMetrics.isPortrait).also {
                ResourcesCache.setResources(it)
            }
        }
        return cachedResources!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ScreenMetrics.overrideConfiguration = newConfig
        // The check is posted so that it reads the content view's size after the new configuration
        // has been laid out.
        postScreenCheck()
        LogManager.info(TAG, "orientation ${newConfig.orientation}")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset happens only on a fresh start; on a restore, such as after recreate(), the size
        // and isPad stored before it are kept.
        if (savedInstanceState == null) {
            ScreenMetrics.reset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed here so the listener, which refers to this activity, is not left attached after
        // it is destroyed.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun postScreenCheck() {
        getContentView()?.post(screenSizeCheck)
    }

    private fun getContentView(): View? {
        // Falls back to the platform content frame, and returns null if that frame does not exist
        // yet.
        return contentView?: findViewById(Window.ID_ANDROID_CONTENT)
    }

    /**
     * 监听布局变化
     */
    private fun onLayoutChanged() {
        postScreenCheck()
    }
}
