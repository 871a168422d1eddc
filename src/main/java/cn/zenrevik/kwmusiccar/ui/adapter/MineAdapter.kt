/*
 * Binds each MineItemData block to one SectionViewHolder row, which shows a navigation title and a
 * nested RecyclerView. The nested adapter and the view type are both chosen from the itemType of
 * the block's first setting item. The nested layout is one column or a 2- or 3-column grid,
 * depending on the resolution type. setBlockItems copies the list and refreshes every row.
 * notifyItemStateChanged sends an Int payload to the row at the item's position, and the payload
 * path passes it to the nested adapter's onItemSelected instead of rebuilding that row.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemActionListener
import app.adapter.MineContentAdapter
import app.adapter.MineItemData
import app.adapter.SectionViewHolder
import app.adapter.ItemAdapter
import app.adapter2.BaseRecyclerAdapter
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder
import app.adapter2.BaseSelectableAdapter
import app.log.LogManager
import app.playback3.ResolutionUtils
import app.skin.SkinManager
import app.ui.decoration2.ItemSpacingDecoration
import app.ui.item.HeaderItem
import app.ui.item.Item
import app.ui.item.ListItem
import app.ui.item.TextItem
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R

/**
 * 设置的适配器
 * 设置页的数据结果是 list<categoryitem>  ,而具体的内容数据是list<item>, 所以需要两层数据;
 * 前一层判断是否显示标题.根据标题展示vh,后一层展示具体的内容ui.
 *
 */
class MineAdapter(private val context: Context, private val listener: ItemActionListener) :
    BaseRecyclerAdapter() {

    companion object

    /**
     * Null until setBlockItems runs; getItem and getItemCount treat null as an empty list.
     */
    @set:JvmName("updateBlockItems")
    private var blockItems: List<MineItemData>? = null

    /**
     * 替换 RecyclerView 中的 ItemDecoration，避免重复添加
     *
     * @param target 目标 ViewHolder
     * @param decor 要设置的 ItemDecoration
     */
    private fun replaceItemDecoration(target: SectionViewHolder, decor: RecyclerView.ItemDecoration) {
        // Holders are recycled, so each bind clears every existing decoration and adds the new one
        // at index 0, which leaves exactly one spacing decoration. If an exception is thrown, it
        // is logged and the nested list keeps whatever decorations it had.
        try {
            // 如果没有 ItemDecoration，直接添加
            if (target.recyclerView.itemDecorationCount == 0) {
                target.recyclerView.addItemDecoration(decor, 0)
            } else {
                // 如果有多个 ItemDecoration，逐一删除再添加
                while (target.recyclerView.itemDecorationCount > 0) {
                    target.recyclerView.removeItemDecorationAt(0)
                }

                // 添加新的 ItemDecoration
                target.recyclerView.addItemDecoration(decor, 0)
            }
        } catch (e: Exception) {
            // 异常处理
            LogManager.error("MineAdapter", "addItemDecoration error e = ${e.message}")
        }
    }

    /**
     * Returns null when the position is out of range (getOrNull) or the item is not a
     * MineItemData.
     */
    private fun getCategoryItem(position: Int): MineItemData? {
        val item = getItem(position)?.let {
            if (it is MineItemData) {
                it
            } else {
                null
            }
        }
        return item
    }

    /**
     * SectionViewHolder只需要处理左右排列块的布局,不管item类型.
     * 里面一层的解耦,需要根据ItemType 来展示.
     */
    override fun onBindViewHolder(paramHolder: ItemViewHolder, i: Int) {

        when (paramHolder) {
            is SectionViewHolder -> {
                val holder = paramHolder
                val item = getItem(i)
                if (item != null && item is MineItemData) {
                    val categoryItem = item
                    // A block with no setting items gives -1, which takes the else branch and
                    // returns without binding the row.
                    val adapter: BaseSelectableAdapter? = when (categoryItem.settingItems.firstOrNull()?.itemType ?: -1) {
                        Item.TYPE_TEXT -> {
                            // getCategoryItem(i) returns the same block as categoryItem here.
                            ItemAdapter(context, getCategoryItem(i), listener)
                        }

                        Item.TYPE_PLAIN, Item.TYPE_ACTION, Item.TYPE_SWITCH -> {
                            MineContentAdapter(context, getCategoryItem(i), listener)
                        }

                        else -> {
                            return
                        }
                    }
                    // 设置左边的导航名称
                    val title = holder.titleView
                    val name = categoryItem.navName
                    if (name.isNotBlank()) {
                        title.visibility = View.VISIBLE
                        title.text = name
                    } else {
                        title.visibility = View.GONE
                    }
                    // In deep mode the title uses the night navigation colour; otherwise it uses
                    // the normal one.
                    if (SkinManager.getInstance().isDeepMode) {
                        ViewBatchUtils.setTextColor(
                            SkinManager.getInstance().getColor(R.color.nav_text_color_night),
                            holder.titleView
                        )
                    } else {
                        ViewBatchUtils.setTextColor(
                            SkinManager.getInstance().getColor(R.color.nav_text_color),
                            holder.titleView
                        )
                    }
                    val recyclerView = holder.recyclerView
                    if (recyclerView != null) {
                        // 分辨率类型为 1 或 2 时单列纵向排列,其余按网格排列
                        val layoutManager =
                            if (ResolutionUtils.getCurrentResolutionType() == 1 || ResolutionUtils.getCurrentResolutionType() == 2) {
                                val space =
                                    ResUtil.getDimensionOrDefault(KwApp.getInstance(), R.dimen.mine_unit_padding, 27)
                                replaceItemDecoration(
                                    holder,
                                    ItemSpacingDecoration(1, space, isHorizontal = false)
                                )
                                // Scrolling is disabled so the nested list does not scroll on its
                                // own and gestures are left to the outer list.
                                object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                                    override fun canScrollVertically(): Boolean {
                                        return false
                                    }
                                }
                            } else {
                                val space =
                                    ResUtil.getDimensionOrDefault(KwApp.getInstance(), R.dimen.mine_unit_padding, 27)
                                // Resolution type 3 or 4 gives 2 columns, and any other type (for
                                // example 5) gives 3. The same count goes to the decoration and
                                // the grid so the spacing matches the spans.
                                val currentValue =
                                    if (ResolutionUtils.getCurrentResolutionType() == 3 || ResolutionUtils.getCurrentResolutionType() == 4) 2 else 3
                                replaceItemDecoration(
                                    holder,
                                    ItemSpacingDecoration(currentValue, space, isHorizontal = false)
                                )
                                object : GridLayoutManager(context, currentValue, RecyclerView.VERTICAL, false) {
                                    override fun canScrollHorizontally(): Boolean {
                                        //是否可以水平滑动
                                        return false
                                    }

                                    override fun canScrollVertically(): Boolean {
                                        //是否可以垂直滑动
                                        return false
                                    }
                                }
                            }
                        // The layout manager is replaced on every full bind, so a change in
                        // resolution type takes effect the next time the row is bound.
                        recyclerView.layoutManager = layoutManager
                    }
                    // A new nested adapter is created on every full bind; the payload path below
                    // avoids this.
                    holder.recyclerView.adapter = adapter
                }
            }

        }
    }

    /**
     * Only payloads[0] is read. An Int there is forwarded to the nested BaseSelectableAdapter as
     * the selected item, and other payload types are ignored without a rebind.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is SectionViewHolder) {
                val result = payloads[0]
                val adapter = holder.recyclerView.adapter
                if (result is Int && adapter is BaseSelectableAdapter) {
                    adapter.onItemSelected(result)
                }
            }
        }
    }

    fun setBlockItems(blockItems: List<MineItemData>) {
        // The copy keeps later changes to the caller's list out of the adapter, and
        // notifyDataSetChanged rebinds every block.
        this.blockItems = blockItems.toList()
        notifyDataSetChanged()
    }

    /**
     * Only TextItem, ListItem or HeaderItem with a non-null position trigger an update. Their
     * position is used as the outer row index, and result becomes the Int payload handled above.
     */
    fun notifyItemStateChanged(result: Int, item: Item?) {
        val mPosition = item?.position
        if (mPosition != null) {
            if (item is TextItem || item is ListItem || item is HeaderItem) {
                notifyItemChanged(mPosition, result)
            }
        }
    }

    override fun getItem(position: Int): Any? {
        return blockItems?.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return blockItems?.size ?: 0
    }

    /**
     * For example, a block whose first setting is TYPE_TEXT reports TYPE_TEXT, and an empty or
     * non-MineItemData block reports -1.
     */
    override fun getItemViewType(position: Int): Int {
        val childItem = getCategoryItem(position)
        return childItem?.settingItems?.firstOrNull()?.itemType ?: -1
    }

    /**
     * viewType is ignored, so every row inflates layout_mine_item into a SectionViewHolder.
     * attachToRoot is false because the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.layout_mine_item,parent, false)
        val viewHolder = SectionViewHolder(view)
        return viewHolder
    }

}
