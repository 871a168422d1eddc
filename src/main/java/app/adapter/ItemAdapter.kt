/*
 * Shows a single-choice list built from the settingItems of MineItemData, inflating every row from
 * the selectable_item layout. Each TextItem keeps its own isSelected flag, and selectedPosition
 * remembers which row holds that flag. Binding a selected row records its position. onItemSelected
 * clears the old row, marks the new one and asks the RecyclerView to redraw both rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter
import app.adapter2.BaseSelectableAdapter
import app.ui.item.Item
import app.ui.item.TextItem

class ItemAdapter(context: Context, mineItemData: MineItemData?, private val listener: ItemActionListener) : BaseSelectableAdapter() {
    private var items: List<Item>? = null
    /**
     * -1 means no known selection. The value is learned as selected rows are bound, so it can stay
     * -1 until the selected row has been shown.
     */
    private var selectedPosition: Int = -1

    init {
        selectedPosition = -1
        setItems(mineItemData?.settingItems)
    }

    /**
     * Yields null for entries that are not TextItem, for positions out of range and for a null
     * list, so selection changes on such positions do nothing.
     */
    private fun getSelectableItem(position: Int): TextItem? {
        val item = getItem(position)
        return if (item is TextItem) item else null
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getSelectableItem(position)
        if (item != null) {
            if (item.isSelected) {
                selectedPosition = position
            }
            if (holder is app.adapter.ItemViewHolder) {
                holder.bind(position, item)
            }
        }
    }

    /**
     * 点击变化
     * @param position
     */
    override fun onItemSelected(position: Int) {
        // 重复点击，则不重置当前选中项
        if (selectedPosition != position) { // old != new
            // 之前有选中项
            if (selectedPosition > -1) {
                getSelectableItem(selectedPosition)?.isSelected = false
                notifyItemChanged(selectedPosition)
            }
            getSelectableItem(position)?.isSelected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.selectable_item, parent, false)
        return ItemViewHolder(view, listener)
    }

    override fun getItem(position: Int): Any? {
        return items?.getOrNull(position)
    }

    fun setItems(items: List<Item>?) {
        this.items = items
    }

}
