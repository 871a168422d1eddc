/*
 * Binds a settings row when the view is a SettingsSelectionItem and the item is a HeaderItem,
 * showing its title and subtitle and forwarding clicks to listener.onItemPlay. For any other view,
 * getExtraView returns null, and bind does nothing for any other view or item.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.view.View
import app.adapter.ItemActionListener
import app.adapter.MineViewHolder
import app.ui.item.HeaderItem
import app.ui.item.Item
import cn.zenrevik.kwmusiccar.ui.view.SettingsSelectionItem

class NavigationContentVH(private val mItemView: View, val listener: ItemActionListener): MineViewHolder(mItemView, listener) {

    override fun getExtraView(): View? {
        if (mItemView is SettingsSelectionItem) {
            return mItemView.getTitleView()
        }
        return null
    }

    override fun bind(position: Int, item: Item?) {
        if (mItemView is SettingsSelectionItem && item is HeaderItem) {
            // The click callback uses the position captured at this bind.
            mItemView.bind(item.title, item.subTitle) {
                //执行点击回调
                listener.onItemPlay(position, item)
            }
            // The theme is applied again on each bind, after the text is set.
            mItemView.applyTheme()
        }
    }

}
