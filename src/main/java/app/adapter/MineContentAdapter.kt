/*
 * Shows a settings list in a RecyclerView, starting from the settingItems of the MineItemData
 * given at construction. Each row's itemType picks both its layout and its view holder class.
 * Binding first sets accessibility text on the row, then hands the item to the holder's bind.
 * Tapping through onItemSelected flips a ListItem's selected flag and rebinds that row, so the new
 * state shows on the next bind. setItems only swaps the list reference and sends no change
 * notification.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter
import app.adapter2.BaseSelectableAdapter
import app.ui.facade.UiBridge
import app.ui.item.Item
import app.ui.item.ListItem
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.adapter.NavigationContentVH
import cn.zenrevik.kwmusiccar.ui.adapter.SwitchContentVH

/**
 * 我的(设置)列表
 */
class MineContentAdapter(
    context: Context,
    private val data: MineItemData?,
    private val listener: ItemActionListener
) :
    BaseSelectableAdapter() {
    /**
     * A null list means zero rows, because getItemCount and getItem both fall back when it is
     * null.
     */
    private var items: List<Item>? = null

    init {
        // A null data object leaves items null, so the list starts empty.
        setItems(data?.settingItems)
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.ItemViewHolder, position: Int) {
        // item is null only when items is null. Positions come from RecyclerView within
        // getItemCount, so get does not go out of range.
        val item = items?.get(position)
        // Holders that are not MineViewHolder are left unbound.
        if (holder is MineViewHolder) {
            AccessibilityUtil.log("MineContentAdapter", "[onBindViewHolder] title:${item?.title}")
            if (item?.title != null) {
                // Switch rows pass the title and their current selected state to showSnackbar.
                // Every other row gets the title as its content description.
                if (holder is SwitchContentVH) { // CheckBox
                    if(item.isSelected) {
                        UiBridge.impl.showSnackbar(holder.itemView, item.title , true)
                    } else {
                        UiBridge.impl.showSnackbar(holder.itemView, item.title, false)
                    }
                } else {
                    AccessibilityUtil.setContentDescription(holder.itemView, item.title)
                }
            }
            // getExtraView returns null unless a subclass overrides it, so only holders that
            // expose an extra view get it marked important for accessibility.
            val extraView = holder.getExtraView()
            if(extraView != null) {
                AccessibilityUtil.setImportantForAccessibility(extraView, View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            }
            // bind can receive a null item, so every holder must handle that case.
            holder.bind(position, item)
        }
    }

    /**
     * Only ListItem rows toggle their flag, but the row is rebound in every case. The rebind runs
     * onBindViewHolder, which reads isSelected again.
     */
    override fun onItemSelected(position: Int) {
        val item = getItem(position)
        if (item is ListItem) {
            item.isSelected = !item.isSelected
        }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.ItemViewHolder {
        // TYPE_TEXT maps to ItemViewHolder, TYPE_PLAIN to SwitchContentVH, TYPE_ACTION to
        // NavigationContentVH and TYPE_SWITCH to MineActionViewHolder. Anything else, including
        // the -1 from getItemViewType, gets the default layout.
        return if (viewType == Item.TYPE_TEXT) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mine_text, parent, false)
            ItemViewHolder(view, listener)
        } else if (viewType == Item.TYPE_PLAIN) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mine_plain, parent, false)
            SwitchContentVH(view, listener)
        } else if (viewType == Item.TYPE_ACTION) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mine_nav, parent, false)
            NavigationContentVH(view, listener)
        } else if (viewType == Item.TYPE_SWITCH) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_switch, parent, false)
            MineActionViewHolder(view, listener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_mine_default,
                parent, false
            )
            MineDefaultViewHolder(view, listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing or non-Item entry yields -1, which onCreateViewHolder sends to the default
        // holder.
        return (getItem(position) as? Item)?.itemType ?: -1
    }

    override fun getItem(position: Int): Any? {
        // getOrNull returns null for an out-of-range position instead of throwing.
        return items?.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: List<Item>?) {
        this.items = items
    }
}
