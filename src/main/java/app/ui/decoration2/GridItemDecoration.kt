/*
 * Gives grid cells gaps: rows after the first get a top gap, and with more than one column the
 * horizontal spacing is split in thirds, outer columns taking two thirds on their inner side and
 * middle columns one third per side.
 */
package app.ui.decoration2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val spanCount = layoutManager?.spanCount ?: 0
        if (spanCount == 0) return

        val position = parent.getChildAdapterPosition(view)
        // Row and column assume every item takes exactly one span.
        val column = position % spanCount
        val row = position / spanCount

        outRect.set(0, 0, 0, 0)
        if (row > 0) {
            outRect.top = verticalSpacing
        }

        val maxColumn = spanCount - 1
        if (maxColumn > 0) {
            // Integer division: spacing 30 gives 10, so column 0 gets right 20, the last column
            // left 20 and middle columns 10 per side; spacing 10 gives only 3.
            val columnSpacing = horizontalSpacing / 3
            when (column) {
                0 -> outRect.right = columnSpacing * 2
                maxColumn -> outRect.left = columnSpacing * 2
                else -> {
                    outRect.right = columnSpacing
                    outRect.left = columnSpacing
                }
            }
        }
    }
}
