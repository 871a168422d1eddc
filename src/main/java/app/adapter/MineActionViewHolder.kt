/*
 * Binds an ActionItem row: it sets the title and badge visibility, applies the deep or light theme
 * through SkinManager, and sends a click on the whole row to the listener's onItemMore. Colours
 * and drawables are reapplied on every bind, so a theme change shows once the rows are bound
 * again.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.skin.SkinManager
import app.ui.item.ActionItem
import app.ui.item.Item
import cn.zenrevik.base.util.ViewBatchUtils

/**
 * 动作类型条目的view holder.
 */
internal class MineActionViewHolder(itemView: View, listener: ItemActionListener) : MineViewHolder(
    itemView,
    listener
) {
    private val rootView: View = itemView
    private val actionListener = listener
    private val actionIcon: ImageView = itemView.findViewById(R.id.iv_action)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val badgeView: TextView = itemView.findViewById(R.id.tv_num)

    /**
     * Any item that is not an ActionItem, including null, returns without touching the views, so a
     * recycled row keeps what its last bind set.
     */
    override fun bind(position: Int, item: Item?) {
        if (item is ActionItem) {
            val actionItem = item as ActionItem
            titleView.text = actionItem.title
            // The badge shows only when isEnabled is true.
            badgeView.visibility = if (actionItem.isEnabled) View.VISIBLE else View.GONE
            // A new listener is set on each bind so that it captures this bind's position and
            // item.
            rootView.setOnClickListener {
                dispatchMore(this, position, item, it)
            }
            // 判断主题
            if (SkinManager.getInstance().isDeepMode) {
                ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.selector_mine_recent_night),
                    rootView
                )
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.color_cccccc
                    ), titleView
                )
                // The dark branch passes actionCode to setImageTheme, while the light branch
                // passes iconRes.
                ViewBatchUtils.setImageTheme(actionItem.actionCode, actionIcon)
            } else {
                ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.selector_mine_recent),
                    rootView
                )
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.color_333333
                    ), titleView
                )
                ViewBatchUtils.setImageTheme(actionItem.iconRes, actionIcon)
            }
        }
    }

    /**
     * Forwards the position and item to the holder's listener; the clicked view is not used.
     */
    private fun dispatchMore(
        holder: MineActionViewHolder,
        position: Int,
        item: Item,
        view: View,
    ) {
        holder.actionListener.onItemMore(position, item)
    }

    override fun getExtraView(): View? = titleView
}
