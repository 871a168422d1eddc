/*
 * Computes an item width, height and column count for a grid from a Metrics object, returned in
 * that order as a three-element array. The value from getSpacing serves as the column count, and
 * zero columns yields all zeros.
 */
package app.layout

import androidx.annotation.DimenRes

import app.log.LogManager

object AutoAdaptHelper {
    @JvmStatic
    fun calculateColumnWidths(param: Metrics): IntArray {
        val column = param.getSpacing()
        if (column == 0) {
            return intArrayOf(0, 0, 0)
        }
        val expectWidth = param.getMaxItems()
        // Example: span count 1000, 3 columns and padding 20 give (1000 - 40) / 3 = 320.
        val calculateWidth = (param.getSpanCount() - (column - 1) * param.getPadding()) / column
        // getMaxItems is used only when it is positive and below the computed width. For example,
        // 300 against 320 gives 300, while 0 or 400 gives 320.
        val resultWidth = if (expectWidth in 1 until calculateWidth)  expectWidth else  calculateWidth
        val scale = param.getScale()
        // A scale of zero is treated as 1, so the height equals the width.
        val resultHeight = (resultWidth / if (scale == 0f) 1f else  scale).toInt()
        LogManager.info("AutoAdaptScreenHelper", "param:$param expectWidth:$expectWidth calculateWidth$calculateWidth resultWidth:$resultWidth freeSize:${param.getSpanCount()} column:$column")
        return intArrayOf(resultWidth, resultHeight, column)
    }

    @JvmField
    @DimenRes
    val dimenRes = 2131100822
}
