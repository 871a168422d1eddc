/*
 * Recolors a whole Lottie animation to a single color.
 */
package app.range

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

fun LottieAnimationView.tintLottieView(color: Int) {
    // The matrix drops all input color and sets each channel to the given color's value while
    // keeping the source alpha. Color.RED makes every pixel 255, 0, 0, and the given color's own
    // alpha is ignored.
    val strokeMatrix = ColorMatrix().apply {
        set(
            floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(color).toFloat(),
                0f, 0f, 0f, 0f, Color.green(color).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(color).toFloat(),
                0f, 0f, 0f, 1f, 0f,
            )
        )
    }
    // KeyPath "**" matches every layer and shape, so the filter covers the entire animation.
    addValueCallback(
        KeyPath("**"),
        LottieProperty.COLOR_FILTER,
        LottieValueCallback(ColorMatrixColorFilter(strokeMatrix))
    )
}
