/*
 * Empty row holder whose bind does nothing, so the row shows its inflated layout unchanged.
 */
package app.adapter

import android.view.View
import app.ui.item.Item

/**
 * 默认的空view holder.
 */
internal class MineDefaultViewHolder(itemView: View, listener: ItemActionListener) : MineViewHolder(
    itemView,
    listener
) {
    override fun bind(position: Int, item: Item?) {}
}
