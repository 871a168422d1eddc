package app.ui.facade

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioFocusController
import audiofocus.AudioFocusRequester

/**
 * The implementation is resolved once, when this object is first accessed.
 */
object UiBridge : AppShell by AppShell.impl {
    // Falls back to the interface's default behaviour when no implementation is registered.
    @JvmField
    val impl: AppShell = AppShell.impl

    @JvmField
    val instance: AppShell = impl

    @JvmField
    val app: AppShell = impl

    @JvmField
    val settings: AppShell = impl

    @JvmField
    val themeManager: AppShell.PageHook = impl.getThemeHelper()

    @JvmStatic
    fun getImpl(): AppShell = impl

    @JvmStatic
    fun viewHolderBinder(): AppShell.HolderHook = impl.getHolderFactory()

    @JvmStatic
    fun createAudioFocusProxy(context: Context?): AudioFocusRequester = AudioFocusController(context)

    /** The MV player's settings: whether it takes the media session and audio focus. */
    interface MvSettings {
        fun isMediaSessionSupported(): Boolean = false
        fun setMediaSessionActive(active: Boolean) {}
        fun setAudioFocusActive(active: Boolean) {}
    }

    /** Runs page tasks on the main thread after the given delay in milliseconds. */
    class TaskRunner {
        private val handler = Handler(Looper.getMainLooper())

        fun postDelayed(task: Runnable, delayMs: Int) {
            handler.postDelayed(task, delayMs.toLong())
        }
    }

    /** The shell's theme and layout settings, for callers that reach them statically. */
    object AppThemeSettings {
        private val mvSettings = object : MvSettings {}
        private val runner by lazy { TaskRunner() }

        @JvmStatic fun isFullWidth(): Boolean = impl.isFullScreen()
        @JvmStatic fun isNoPadding(): Boolean = impl.isAutoLoadEnabled()
        @JvmStatic fun isTabletMode(): Boolean = impl.isTabletLayout()
        @JvmStatic fun isAutoFitGrid(): Boolean = impl.isAutoFitGrid()
        @JvmStatic fun useAutoFitGrid(): Boolean = impl.useAutoFitGrid()
        @JvmStatic fun getInstance(): AppShell.HolderHook = impl.getHolderFactory()
        @JvmStatic fun getThemeController(): AppShell.PageHook = impl.getThemeHelper()
        @JvmStatic fun getSkinNotifier(): AppShell.PageHook = impl.getSkinObserver()
        @JvmStatic fun getDecorationFactory(): AppShell.ListHook = impl.getDecorationProvider()
        @JvmStatic fun getModuleConfig(): AppShell.FeatureConfig = impl.getModuleConfig()
        @JvmStatic fun getTransformFactory(): AppShell.ImageHook = impl.transforms()
        @JvmStatic fun create(): AppShell.ImageHook = impl.transforms()
        @JvmStatic fun getSettings(): MvSettings = mvSettings
        @JvmStatic fun getTaskRunner(): TaskRunner = runner

        /** Sets the list's right padding, keeping the other three sides. */
        @JvmStatic
        fun applyRightPadding(recyclerView: RecyclerView?, right: Int) {
            recyclerView?.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, right, recyclerView.paddingBottom)
        }
    }
}
