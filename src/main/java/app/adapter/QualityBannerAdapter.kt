/*
 * Shows music-quality options as banner rows. Each row gets a themed background, a check mark for
 * the highlighted item, the item's title, and a subtitle and large icon chosen by quality.
 * onCreateViewHolder picks a portrait or landscape layout, and onBindViewHolder restyles every row
 * for the current deep or light skin. Selection and data handling come from SelectableListAdapter,
 * whose bind runs first.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder
import app.skin.SkinManager
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewBatchUtils

/**
 * Quality banner adapter.
 */
internal class QualityBannerAdapter : SelectableListAdapter() {
    /**
     * Only BannerViewHolder rows are filled; other holders get just the base bind, and a null item
     * leaves the views as the previous bind left them.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder !is BannerViewHolder) {
            return
        }
        val item = getItem(position)
        if (item != null) {
            // 判断主题
            if (SkinManager.getInstance().isDeepMode) {
                holder.container?.background =
                    SkinManager.getInstance().getDrawable(R.drawable.shape_group_child_two_bg_night)
                holder.checkIcon?.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_selected_night)
                )
                // In each theme, the title and subtitle share one colour.
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.tv_item_main),
                    holder.subtitle,
                    holder.title
                )
            } else {
                holder.container?.background =
                    SkinManager.getInstance().getDrawable(R.drawable.shape_group_child_two_bg)
                holder.checkIcon?.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_selected)
                )
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.tv_item_sub),
                    holder.subtitle,
                    holder.title
                )
            }
            // The check mark follows highlighted, so only highlighted rows show it.
            if (item.highlighted) {
                holder.checkIcon?.visibility = View.VISIBLE
            } else {
                holder.checkIcon?.visibility = View.GONE
            }
            holder.title?.text = item.title
            // The whole row announces the title to screen readers, and the title is marked as a
            // heading.
            AccessibilityUtil.setContentDescription(holder.itemView, item.title)
            AccessibilityUtil.setHeading(holder.title)
            // qualityCode is compared with MusicQuality ordinals, so reordering that enum changes
            // which branch a code takes. ZPLY, ZPGA501 and DB each get their own fixed subtitle
            // and icon pair. Any other code, for example one equal to LOSSLESS's ordinal, falls
            // through to the last branch with its sq icon.
            if (item.qualityCode == MusicQuality.ZPLY.ordinal) {
                holder.subtitle?.text = "还原声音细节"
                // 判断主题
                if (SkinManager.getInstance().isDeepMode) {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_item_quality_ply_big_night)
                    )
                } else {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_item_quality_ply_big)
                    )
                }
            } else if (item.qualityCode == MusicQuality.ZPGA501.ordinal) {
                holder.subtitle?.text = "自研空间音频"
                // 判断主题
                if (SkinManager.getInstance().isDeepMode) {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_item_quality_spatialaudio_big_night)
                    )
                } else {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_item_quality_spatialaudio_big)
                    )
                }
            } else if (item.qualityCode == MusicQuality.DB.ordinal) {
                holder.subtitle?.text = "沉浸式音乐体验"
                // 判断主题
                if (SkinManager.getInstance().isDeepMode) {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_quality_big_db_night)
                    )
                } else {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_quality_big_db)
                    )
                }
            } else {
                holder.subtitle?.text = "音乐品质增强"
                // 判断主题
                if (SkinManager.getInstance().isDeepMode) {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_quality_big_sq_night)
                    )
                } else {
                    holder.qualityIcon?.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.mipmap.ic_quality_big_sq)
                    )
                }
            }
        }
    }

    /**
     * The layout is chosen from the screen orientation when the holder is created, so holders made
     * before a rotation keep their old layout until new ones are inflated.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BannerViewHolder {
        val resId = if (ScreenUtils.isPortraitMode()) {
            R.layout.item_quality_dialog_banner
        } else {
            R.layout.item_quality_dialog_banner_land
        }
        return BannerViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(resId, viewGroup, false)
        )
    }
}
