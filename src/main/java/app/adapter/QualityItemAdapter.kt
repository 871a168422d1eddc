/*
 * Binds the rows of a quality list: title, tag, badge, themed colours, a check state for the
 * highlighted item, and an icon that reflects the sq sound setting and calls this adapter's own
 * listener when tapped. A full bind sets everything, while a partial bind keyed by payload 1 or 2
 * refreshes only the check state and the icon. Row taps go to the base class's clickListener, with
 * the position stored in the container's tag.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder
import app.player5.ServiceHub
import app.skin.SkinManager
import app.ui.facade.UiBridge
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ViewBatchUtils

/**
 * Quality list adapter.
 */
internal class QualityItemAdapter : SelectableListAdapter() {
    /**
     * Zero means the layout's own size is kept; a non-zero value is written into the container's
     * layout params on each full bind.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * This is separate from the base clickListener used for row taps; it is called only from the
     * lock icon.
     */
    private var clickListener: ActionListener? = null
    /**
     * The divider shows only when the highlighted item is LOSSLESS, so a LOSSLESS item that is not
     * highlighted hides it.
     */
    private fun bindQualityState(item: QualityItem, holder: QualityItemHolder) {
        holder.iconView?.isSelected = item.highlighted
        if (item.qualityCode == MusicQuality.LOSSLESS.ordinal && item.highlighted) {
            holder.dividerView?.visibility = View.VISIBLE
        } else {
            holder.dividerView?.visibility = View.GONE
        }
    }

    private fun bindActionButton(item: QualityItem, holder: QualityItemHolder) {
        // Rows whose layout has no lock icon skip this whole binding.
        val lockIcon = holder.lockIcon ?: return
        lockIcon.setOnClickListener {
            handleActionClick(
                this,
                it
            )
        }
        // The sound flag is read from ServiceHub on every call, so rebinding with payload 2 is
        // enough to refresh the icon after the setting changes.
        val open = ServiceHub.getSearchMgr().isSqSoundOn
        if(open){
            lockIcon.setImageResource(
                if (SkinManager.getInstance().isDeepMode)
                    R.drawable.icon_48_sq_effect_night else R.drawable.icon_48_sq_effect
            )
        }else{
            lockIcon.setImageResource(
                if (SkinManager.getInstance().isDeepMode)
                    R.drawable.icon_sq_effect_night else R.drawable.icon_sq_effect
            )
        }
        // 设置无障碍朗读内容
        val title = lockIcon.context.getString(R.string.sq_check_desc)
        // The icon is announced as checked or unchecked according to the same flag.
        UiBridge.getImpl().setCheckedDescription(lockIcon, title, open)
    }

    private fun bindQualityTitle(
        item: QualityItem,
        holder: QualityItemHolder
    ) {
        holder.titleView?.text = item.title
        AccessibilityUtil.setContentDescription(holder.containerView, item.title)
        AccessibilityUtil.setHeading(holder.titleView)
        AccessibilityUtil.setHeading(holder.sizeView)
        AccessibilityUtil.setHeading(holder.nameView)
        bindQualityBadge(item, holder)
    }

    private fun bindQualityBadge(
        item: QualityItem,
        holder: QualityItemHolder
    ){
        // This relies on MusicQuality order: only codes whose ordinal is above HIGHQUALITY's show
        // the badge, so HIGHQUALITY itself and every quality before it hide it.
        val visible = item.qualityCode > MusicQuality.HIGHQUALITY.ordinal
        holder.subtitleView?.text = item.tag
        holder.badgeView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Restyles the container, texts, check drawable and size background for the current theme; the
     * item plays no part here.
     */
    private fun bindQualityBackground(holder: QualityItemHolder) {
        // 判断主题
        if (SkinManager.getInstance().isDeepMode) {
            holder.containerView?.background =
                SkinManager.getInstance().getDrawable(R.drawable.selector_quality_item_night)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(
                    R.color.color_e2e2e2
                ), holder.titleView, holder.sizeView, holder.nameView
            )
            holder.subtitleView?.setTextColor(
                SkinManager.getInstance().getColor(
                    R.color.color_919191
                )
            )
            holder.iconView?.setImageDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.ic_check_mark_night)
            )
            ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance()
                    .getDrawable(R.drawable.shape_info_bg_small_night), holder.sizeView
            )
        } else {
            holder.containerView?.background =
                SkinManager.getInstance().getDrawable(R.drawable.selector_mine_recent)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(
                    R.color.color_292A33
                ), holder.titleView, holder.sizeView, holder.nameView
            )
            holder.subtitleView?.setTextColor(
                SkinManager.getInstance().getColor(
                    R.color.color_7C7E91
                )
            )
            holder.iconView?.setImageDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.ic_check_mark)
            )
            ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance()
                    .getDrawable(R.drawable.shape_info_bg_small), holder.sizeView
            )
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        if (holder !is QualityItemHolder || item == null) {
            return
        }
        // 移除老的监听器
        holder.itemView?.setOnClickListener(null)
        // The position is stored as the tag so the shared clickListener can tell which row was
        // tapped. It is rewritten even on partial binds because positions shift.
        holder.containerView?.tag = position
        holder.containerView?.setOnClickListener(super.clickListener)
        // An empty payload list means a full bind. Otherwise only the parts tied to the payload
        // run, and size, title and theme stay as they were.
        if (payloads.isEmpty()) {
            // Container's size.
            holder.containerView?.run {
                // Zero leaves that dimension as inflated; setItemWidth and setItemHeight take
                // effect on the next full bind.
                if (itemWidth != 0) {
                    this.layoutParams?.width = itemWidth
                }
                if (itemHeight != 0) {
                    this.layoutParams?.height = itemHeight
                }
            }
            bindQualityTitle(item, holder)
            bindQualityBackground(holder)
            bindActionButton(item, holder)
            bindQualityState(item, holder)
        } else {
            // Payload 1 refreshes the check state and the icon, and payload 2 refreshes only the
            // icon; a list holding both runs bindActionButton twice.
            if (payloads.contains(1)) {
                bindQualityState(item, holder)
                bindActionButton(item, holder)
            }
            if (payloads.contains(2)) {
                bindActionButton(item, holder)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): QualityItemHolder {
        return QualityItemHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_quality_dialog,
                viewGroup,
                false
            )
        )
    }

    /**
     * The clicked view is ignored, and nothing happens when no listener is set.
     */
    private fun handleActionClick(
        adapter: QualityItemAdapter,
        v: View?,
    ) {
        adapter.clickListener?.perform()
    }

    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
    }

    fun setClickListener(listener: ActionListener?) {
        clickListener = listener
    }
}
