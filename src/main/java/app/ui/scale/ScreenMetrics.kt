/*
 * Holds the screen's pixel sizes, densities and orientation in one shared object, with -1 meaning
 * not yet measured. Reading density, scaledDensity or the raw sizes while unmeasured calls
 * updateMetrics, which reads the application's display metrics and the default display.
 * widthPixels and heightPixels prefer sizes given to setScreenSize and fall back to the raw ones.
 * reset returns every value to unmeasured so the next read measures again.
 */
package app.ui.scale

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import app.log.LogManager
import cn.zenrevik.application.App
import cn.zenrevik.base.util.ScreenUtils
import kotlin.math.pow

/**
 * 表示屏幕尺寸相关数值
 */
object ScreenMetrics {

    var screenWidth: Int = -1
        private set
    var screenHeight: Int = -1
        private set
    var isPad: Boolean = ScreenUtils.isPortraitMode()
    var overrideConfiguration: Configuration? = null
    private val designWidth: Int = 960// 横屏设计稿的尺寸
    val designHeight: Int = 540// 横屏设计稿的尺寸
    private var rawWidthPixels: Int = -1
    private var rawHeightPixels: Int = -1

    /**
     * If updateMetrics fails, the value stays -1 and each later read tries again.
     */
    var density: Float = -1f
        get() {
            if (field == -1f) {
                updateMetrics()
            }
            return field
        }
        private set
    private var densityDpi: Int = -1
    var scaledDensity: Float = -1f
        get() {
            if (field == -1f) {
                updateMetrics()
            }
            return field
        }
        private set
    private var diagonal: Double = -1.0
    /**
     * Read once, when the object is first initialized.
     */
    private val context: Context = App.getApplication()

    /**
     * A non-positive screenWidth is replaced by the raw width and kept: after reset, a raw width
     * of 1920 becomes screenWidth 1920 until setScreenSize or reset changes it.
     */
    val widthPixels: Int
        get() {
            if (screenWidth <= 0) {
                screenWidth = widthPixelsRaw
            }
            return screenWidth
        }

    val heightPixels: Int
        get() {
            if (screenHeight <= 0) {
                screenHeight = heightPixelsRaw
            }
            return screenHeight
        }

    val widthPixelsRaw: Int
        get() {
            if (rawWidthPixels <= 0) {
                updateMetrics()
            }
            return rawWidthPixels
        }

    val heightPixelsRaw: Int
        get() {
            if (rawHeightPixels <= 0) {
                updateMetrics()
            }
            return rawHeightPixels
        }

    val isPortrait: Boolean
        get() {
            // An overrideConfiguration takes precedence over the orientation ScreenUtils reports.
            val override = overrideConfiguration
            return if (override != null) {
                override.orientation == Configuration.ORIENTATION_PORTRAIT
            } else {
                ScreenUtils.isPortraitMode()
            }
        }

    /**
     * Also clears overrideConfiguration and recomputes isPad.
     */
    fun reset() {
        screenWidth = -1
        screenHeight = -1
        isPad = ScreenUtils.isPortraitMode()
        overrideConfiguration = null
        rawWidthPixels = -1
        rawHeightPixels = -1
        density = -1F
        densityDpi = -1
        scaledDensity = -1F
        diagonal = -1.0
    }

    /**
     * Raw sizes stay unchanged. ScaledResources compares against widthPixels and heightPixels, so
     * a new positive size here makes it rescale on its next lookup.
     */
    fun setScreenSize(w: Int, h: Int) {
        screenWidth = w
        screenHeight = h
        LogManager.info("UISuitableUtil", "setScreenSize width $w height $h")
    }

    /**
     * Updates the cached pixel sizes and densities. Nothing is done once the
     * raw height and density dpi are known, unless [reload] is set.
     *
     * @param systemMetrics when null, the pixel sizes are read from the application resources
     * @param config configuration used for logging; taken from the application resources when null
     */
    @Synchronized
    fun updateMetrics(
        reload: Boolean = false,
        systemMetrics: DisplayMetrics? = null,
        config: Configuration? = null
    ) {
        // Only the measured values are checked, so setScreenSize does not block the first read.
        // Without reload, it re-reads until both have been measured.
        if (rawHeightPixels != -1 && densityDpi != -1 && !reload) {
            return
        }
        // Runs under the object's lock, so lazy reads from several threads measure one at a time.
        try {
            val context = context
            // A service that is not a WindowManager gives null, and the densities below are then
            // taken from a DisplayMetrics that was never filled.
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE).let { if (it is WindowManager) it else null}

            // Raw sizes and the diagonal are read only when systemMetrics is null; a passed
            // systemMetrics is not itself read, so the raw sizes keep their earlier values.
            val parentMetrics = if (systemMetrics == null) context.resources?.displayMetrics else null
            parentMetrics?.let {
                val widthPixels = parentMetrics.widthPixels
                val heightPixels = parentMetrics.heightPixels
                this@ScreenMetrics.rawWidthPixels = widthPixels
                this@ScreenMetrics.rawHeightPixels = heightPixels
                // Diagonal in inches from pixels over dots per inch: 1920 x 1080 at 160 dpi gives
                // sqrt(12^2 + 6.75^2), about 13.77.
                diagonal = Math.sqrt(
                    ((widthPixels / parentMetrics.xdpi).toDouble().pow(2.0)) +
                        (heightPixels / parentMetrics.ydpi).toDouble().pow(2.0)
                )
            }

            // Used only for the orientation in the log line below.
            val resources = config ?: context.resources?.configuration

            val result = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(result)

            // Densities come from the default display, not from the resources read above.
            density = result.density
            densityDpi = result.densityDpi
            scaledDensity = result.scaledDensity

            LogManager.info("UISuitableUtil", "screen size: widthPixels : " + rawWidthPixels
                + " heightPixels: " + rawHeightPixels + " density: "+density+", orientation:"+resources?.orientation)
        } catch (e: Exception) {
            // Values assigned before the exception keep their new values, and the rest stay as
            // they were, -1 if never measured.
            LogManager.error("UISuitableUtil", "setWidthAndHeightAndDensity error:" + e.message)
        }
    }
}
