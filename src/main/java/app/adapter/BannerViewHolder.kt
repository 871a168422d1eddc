/*
 * Holds the views of one quality banner row, looked up once when the holder is created so
 * QualityBannerAdapter can fill them on each bind.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder

/**
 * Quality banner view holder.
 */
internal class BannerViewHolder(itemView: View) : ItemViewHolder(itemView) {
    /**
     * Each lookup is nullable, so the adapter reaches these views only through null-checked calls.
     */
    val container: View? = itemView.findViewById(R.id.layout_banner)
    val title: TextView? = itemView.findViewById(R.id.title)
    val subtitle: TextView? = itemView.findViewById(R.id.subtitle)
    val qualityIcon: ImageView? = itemView.findViewById(R.id.quality_icon)
    val checkIcon: ImageView? = itemView.findViewById(R.id.check_icon)
    private val arrowIcon: ImageView? = itemView.findViewById(R.id.arrow_img)
}
