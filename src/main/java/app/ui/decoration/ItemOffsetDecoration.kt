/*
 * Sets spacing for RecyclerView items according to orientation. In portrait every item gets a
 * bottom offset of 25 converted by ConvertUtil. In landscape the first adapter position gets a
 * left offset of 35 and every other item gets 20.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.ui.scale.ConvertUtil
import cn.zenrevik.base.util.ScreenUtils

class ItemOffsetDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (ScreenUtils.isPortraitMode()) {
            outRect.bottom = ConvertUtil.toRoundedInt(25f)
        } else {
            // A view without an adapter position returns NO_POSITION, which is not 0, so it falls
            // into the 20 branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ConvertUtil.toRoundedInt(35f)
            } else {
                outRect.left = ConvertUtil.toRoundedInt(20f)
            }
        }
    }
}
