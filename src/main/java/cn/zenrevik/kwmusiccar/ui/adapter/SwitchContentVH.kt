/*
 * Binds a ListItem into a SettingsSwitchItem row and forwards each toggle to the listener together
 * with the row's position and item; it also exposes the row's title view as the extra view. Any
 * other view or item type is left unbound.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.view.View
import app.adapter.ItemActionListener
import app.adapter.MineViewHolder
import app.ui.item.Item
import app.ui.item.ListItem
import cn.zenrevik.kwmusiccar.ui.view.SettingsSwitchItem

class SwitchContentVH(private val mItemView: View, val listener: ItemActionListener) :
    MineViewHolder(mItemView, listener) {

    override fun bind(position: Int, item: Item?) {
        if(mItemView is SettingsSwitchItem && item is ListItem) {
            // The callback captures the position from this bind, so a moved row must be rebound
            // before its reports use the new index.
            mItemView.bind(item.title, item.subtitle ?: "", item.isSelected) { _, isChecked ->
                listener.onItemCheckChanged(position, item, isChecked)
            }
            mItemView.applyTheme()
        }
    }

    override fun getExtraView(): View? {
        return if (mItemView is SettingsSwitchItem) mItemView.getTitleView() else null
    }
}
