/*
 * Holds a section's title view and its nested RecyclerView, both looked up once when the holder is
 * created.
 */
package app.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.BaseRecyclerAdapter
import cn.zenrevik.kwmusiccar.R

class SectionViewHolder(itemView: View) :
    BaseRecyclerAdapter.ItemViewHolder(
        itemView
    ) {
    val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
}
