/*
 * Spreads a fixed spacing across columns, using the adapter position modulo spanCount as the
 * column; the horizontal mode also pads outer edges, the first row's top and every bottom, while
 * the other mode pads only inner gaps and tops after the first row.
 */
package app.ui.decoration2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.util.SafeMathUtils

class ItemSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val isHorizontal: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = SafeMathUtils.safeRemainderInt(position, spanCount)

        if (isHorizontal) {
            // Example with spanCount 3 and spacing 30: left/right come out 30/10, 20/20, 10/30 in
            // this mode and 0/20, 10/10, 20/0 in the other.
            outRect.left = spacing - SafeMathUtils.safeDivideInt(column * spacing, spanCount)
            outRect.right = SafeMathUtils.safeDivideInt((column + 1) * spacing, spanCount)
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            outRect.left = SafeMathUtils.safeDivideInt(column * spacing, spanCount)
            outRect.right = spacing - SafeMathUtils.safeDivideInt((column + 1) * spacing, spanCount)
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
