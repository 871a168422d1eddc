/*
 * Looks up the views of one quality list row. When ResolutionUtils reports resolution type 7, it
 * overrides the text sizes from sw900 dimension resources. All lookups are nullable, so the
 * adapter reaches them through null-checked calls.
 */
package app.adapter

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder
import app.playback3.ResolutionUtils
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.base.util.ViewBatchUtils

/**
 * 音质列表的view holder.
 */
internal class QualityItemHolder(itemView: View) : ItemViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById(R.id.tv_quality_title)
    val subtitleView: TextView? = itemView.findViewById(R.id.sub_title)
    val badgeView: ImageView? = itemView.findViewById(R.id.iv_badge)
    val iconView: ImageView? = itemView.findViewById(R.id.check_icon)
    val containerView: View? = itemView.findViewById(R.id.layout_container)
    val dividerView: View? = itemView.findViewById(R.id.view_divider)
    val lockIcon: ImageView? = itemView.findViewById(R.id.iv_lock)
    var sizeView: TextView? = itemView.findViewById(R.id.tv_size)
    val nameView: TextView? = itemView.findViewById(R.id.tv_name)

    init {
        // 特定分辨率类型下调整字号
        if (ResolutionUtils.getCurrentResolutionType() == 7) {
            // Size and name share one text size, with 14 passed as the default to
            // getDimensionOrDefault.
            ViewBatchUtils.setTextSize(
                ResUtil.getDimensionOrDefault(
                    itemView.context,
                    R.dimen.sw900_sp_14,
                    14
                ), sizeView, nameView
            )
            // Title and subtitle sizes are applied as raw pixels, so the resolved dimensions must
            // already be in pixels; 23f and 18f are passed alongside the resource ids.
            titleView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResUtil.getDimension(
                    itemView.context,
                    R.dimen.sw900_title_simple_view_title_sp,
                    23f
                )
            )
            subtitleView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResUtil.getDimension(
                    itemView.context,
                    R.dimen.sw900_title_simple_view_sub_sp,
                    18f
                )
            )
        }
    }
}
