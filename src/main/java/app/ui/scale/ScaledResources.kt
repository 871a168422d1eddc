/*
 * A Resources subclass that replaces the display densities so layouts scale with the screen,
 * dividing the screen's width or height in pixels (chosen by isBaseOnWidth) by
 * ScreenMetrics.designHeight. applyScale computes the values and needsRescale decides when they
 * are stale. getScaledMetrics writes them into both the system metrics and this object's metrics.
 * Every dimension lookup and getDisplayMetrics goes through getScaledMetrics first, so the scaled
 * densities are in place before super resolves a value.
 */
package app.ui.scale

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import app.log.LogManager

/**
 * 缩放屏幕输出
 *
 * @property baseScreenSize 基准尺寸
 * @property isBaseOnWidth 是否基于宽
 * @property scaledDensity 缩放后系数
 * @property targetDensity 缩放系数
 * @property targetDensityDpi 缩放像素系数
 */
class ScaledResources(
    assets: AssetManager?,
    metrics: DisplayMetrics?,
    config: Configuration?,
    private var isBaseOnWidth: Boolean
) : Resources(assets, metrics, config) {

    /**
     * Pixel size the current densities were computed from; it is compared with ScreenMetrics to
     * detect a size change.
     */
    private var baseScreenSize: Int = 0
    /**
     * 0 means no scale has been computed yet, which forces applyScale.
     */
    private var targetDensity: Float = 0f
    private var targetDensityDpi: Int = 0
    private var scaledDensity: Float = 0.0f

    private fun applyScale(metrics: DisplayMetrics?, config: Configuration?) {
        val screenSize = ScreenMetrics
        screenSize.updateMetrics(false, metrics, config)
        val designSize = screenSize.designHeight.toFloat()
        val baseScreenSize = if (isBaseOnWidth) screenSize.widthPixels else screenSize.heightPixels
        val targetScaledDensity: Float
        // On a zero size the fields keep their old values, so needsRescale stays true and
        // getScaledMetrics returns unscaled metrics.
        if (designSize == 0f || baseScreenSize == 0) {
            LogManager.debug("SuitableScaleResource", "findTargetDensity err init not over")
        } else {
            this.baseScreenSize = baseScreenSize
            // For a 1080-pixel height and the 540 design size, targetDensity is 2.0 and
            // targetDensityDpi is 320. With system density and scaledDensity both 3.0, the scaled
            // density becomes 3.0 * 2.0 / 3.0 = 2.0, keeping the font-scale ratio.
            targetDensity = 1f * baseScreenSize / designSize
            targetDensityDpi = (targetDensity * 160).toInt()
            targetScaledDensity = 1f * screenSize.scaledDensity * targetDensity / screenSize.density
            scaledDensity = targetScaledDensity
            LogManager.debug("SuitableScaleResource", "isBaseOnWidth = $isBaseOnWidth, designSize = $designSize baseScreenSize = $baseScreenSize," +
                " targetDensity = $targetDensity, targetDensityDpi = $targetDensityDpi, targetScaledDensity = $targetScaledDensity" +
                " oldDen = ${screenSize.density} configWDp = ${configuration.screenWidthDp}, configHDp = ${configuration.screenHeightDp}")
        }
    }

    /**
     * True before the first successful scale and whenever the chosen screen dimension differs from
     * the one last used, for example after ScreenMetrics.setScreenSize.
     */
    private fun needsRescale() =
        targetDensity == 0f || baseScreenSize != if (isBaseOnWidth) ScreenMetrics.widthPixels else ScreenMetrics.heightPixels

    private fun getScaledMetrics(
        parentMetrics: DisplayMetrics? = null,
        config: Configuration? = null
    ): DisplayMetrics {
        if (needsRescale()) {
            applyScale(parentMetrics, config)
        }
        val resultMetrics: DisplayMetrics
        // Checked again because applyScale may not have produced values; the unscaled metrics are
        // then returned as they are.
        if (needsRescale()) {
            resultMetrics = super.getDisplayMetrics()
        } else {
            // The system metrics receive the same values as this object's, so code reading
            // Resources.getSystem() also sees the scaled densities.
            val systemMetrics = getSystem().displayMetrics
            systemMetrics.density = targetDensity
            systemMetrics.densityDpi = targetDensityDpi
            systemMetrics.scaledDensity = scaledDensity
            resultMetrics = super.getDisplayMetrics()
            resultMetrics.density = targetDensity
            resultMetrics.densityDpi = targetDensityDpi
            resultMetrics.scaledDensity = scaledDensity
        }
        return resultMetrics
    }

    fun setBaseOnWidth(baseOnWidth: Boolean) {
        isBaseOnWidth = baseOnWidth
        // Clearing targetDensity forces the call below to recompute with the new base dimension.
        targetDensity = 0f
        getScaledMetrics(super.getDisplayMetrics(), super.getConfiguration())
    }

    override fun getDimension(id: Int): Float {
        getScaledMetrics()
        return super.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        getScaledMetrics()
        return super.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        getScaledMetrics()
        return super.getDimensionPixelSize(id)
    }

    /**
     * When a rescale is due, this object's own metrics and configuration are passed to the
     * recomputation.
     */
    override fun getDisplayMetrics(): DisplayMetrics {
        return if (needsRescale()) getScaledMetrics(
            super.getDisplayMetrics(),
            super.getConfiguration()
        ) else getScaledMetrics()
    }

    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue, resolveRefs: Boolean) {
        getScaledMetrics()
        super.getValueForDensity(id, density, outValue, resolveRefs)
    }

    companion object {

    }
}
