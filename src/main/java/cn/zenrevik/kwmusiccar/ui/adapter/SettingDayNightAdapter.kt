/*
 * Shows four fixed display-mode choices, each as a row with a rounded Glide-loaded image, a title
 * and a selected state. Rows are inflated from one layout and fully bound when the payload list is
 * empty. Selection changes go through setSelectedPosition, which rebinds every row with payload 0
 * so that only the container's selected flag is touched. The sizing and padding fields affect only
 * rows bound after they are set, and the skin colors follow SkinManager's deep-mode flag.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.adapter2.BaseRecyclerAdapter
import app.image.CornerTransform
import app.image.GlideCacheUtil
import app.skin.SkinManager
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.kwmusiccar.KwApp

class SettingDayNightAdapter : BaseRecyclerAdapter() {

    /**
     * Filled only in init, so positions 0 to 3 are stable and getItem indexes the list directly.
     */
    private val items: MutableList<SettingDayNightData> = ArrayList()
    /**
     * Built on the first image load and then shared by all rows; the corner radius comes from
     * ResUtil.getDimension.
     */
    private val requestOptions by lazy {
        KwRequestOptions()
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_RGB_565)
                .setUseAnimation(true)
                .disableListener()
                .addTransformation(CornerTransform(
                        ResUtil.getDimension(KwApp.getInstance(), 2131100667, 10f)))
    }

    /**
     * Both width and height must be nonzero to be applied; if either is zero, the inflated layout
     * keeps its own size.
     */
    var itemWidth: Int = 0
    var itemHeight: Int = 0
    /**
     * Zero keeps the layout's own padding; any other value is applied to all four sides on a full
     * bind.
     */
    var itemPadding: Int = 0
    /**
     * -1 means no row is selected; any index outside 0 to 3 also highlights none.
     */
    private var selectedIndex = -1

    init {
        items.add(SettingDayNightData("白天模式", 2131492868,  0))
        items.add(SettingDayNightData("黑夜模式", 2131492904, 1))
        items.add(SettingDayNightData("跟随时间", 2131492915, -1))
        items.add(SettingDayNightData("跟随系统", 2131492912, 2))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.ItemViewHolder {
        val inflate = LayoutInflater.from(parent.context)
                .inflate(2131427624, parent, false)
        return ItemViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder !is ItemViewHolder) {
            return
        }
        // getItem returns null for out-of-range positions, so nothing is bound for them.
        val data = getItem(position) ?: return
        // A full bind sets everything. Payload 0 refreshes only the selection, payload 1 reapplies
        // only the skin colors, and both can arrive in the same call.
        if (payloads.isEmpty()) {
            if (itemPadding != 0) {
                holder.container?.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
            }
            if (itemWidth != 0 && itemHeight != 0) {
                holder.container?.layoutParams?.width = itemWidth
                holder.container?.layoutParams?.height = itemHeight
            }
            holder.icon?.let {
                GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResId(data.imgRid)
                    .apply(requestOptions()).into(it)
            }
            holder.titleView?.text = data.title
            AccessibilityUtil.setDescription(holder.itemView, data.title)
            AccessibilityUtil.setupTextView(holder.titleView)
            applySkinStyle(holder, position)
            setItemSelected(holder, selectedIndex == position)
        } else {
            if (payloads.contains(0)) {
                setItemSelected(holder, selectedIndex == position)
            }
            if (payloads.contains(1)) {
                applySkinStyle(holder, position)
            }
        }
    }

    /**
     * Matches on each item's skinType, not imgRid. The first match wins, and the return exits the
     * whole function; a value that matches nothing leaves the selection unchanged.
     */
    fun selectByImgRid(skinType: Int) {
        items.forEachIndexed { index, item ->
            if (item.skinType == skinType) {
                setSelectedPosition(index)
                return
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedIndex = position
        // Every row is notified, not just the old and new index, so the previously selected row
        // also clears its state; payload 0 sends each row down the selection-only branch.
        notifyItemRangeChanged(0, itemCount, 0)
    }

    /**
     * The deep-mode flag picks one of two background drawables and one of two text colors; the
     * position argument does not change the result.
     */
    private fun applySkinStyle(holder: ItemViewHolder, position: Int) {
        if (SkinManager.getInstance().isDeepMode) {
            holder.container?.background = SkinManager.getInstance().getDrawable(2131166072)
            holder.titleView?.setTextColor(SkinManager.getInstance().getColor(2131034228))
        } else {
            holder.container?.background = SkinManager.getInstance().getDrawable(2131166071)
            holder.titleView?.setTextColor(SkinManager.getInstance().getColor(2131034578))
        }
    }

    private fun requestOptions() = requestOptions


    override fun getItemCount(): Int {
        return items.size
    }

    private fun setItemSelected(holder: ItemViewHolder, selected: Boolean) {
        holder.container?.isSelected = selected
    }

    override fun getItem(position: Int): SettingDayNightData? {
        if (position < 0 || position >= items.size) {
            return null
        }
        return items[position]
    }

    data class SettingDayNightData(val title: String, val imgRid: Int, val skinType: Int)

    /**
     * Each view is looked up once and is null if the layout lacks that id, which is why every use
     * is a safe call.
     */
    class ItemViewHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder(itemView) {
        var container: View? = itemView.findViewById(2131231702)
            private set
        var icon: ImageView? = itemView.findViewById(2131230946)
            private set
        var titleView: TextView? = itemView.findViewById(androidx.media.R.id.title)
            private set
    }

    companion object {
    }
}
