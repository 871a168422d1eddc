/*
 * Base holder for settings rows. MineContentAdapter calls bind with a possibly null item and marks
 * the extra view accessible when one exists.
 */
package app.adapter

import android.view.View
import app.adapter2.BaseRecyclerAdapter
import app.ui.item.Item

abstract class MineViewHolder(itemView: View, listener: ItemActionListener) :
    BaseRecyclerAdapter.ItemViewHolder(itemView) {
    abstract fun bind(position: Int, settingsItem: Item?)
    open fun getExtraView(): View? {
        return null
    }
}
