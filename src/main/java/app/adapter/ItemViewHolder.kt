/*
 * Row holder that passes its view and listener on to MineViewHolder.
 */
package app.adapter

import android.view.View
import app.ui.item.Item

class ItemViewHolder(private val itemView: View, private val listener: ItemActionListener) : MineViewHolder(itemView, listener) {

    override fun bind(position: Int, item: Item?) {
    }
}
