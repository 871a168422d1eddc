/*
 * Caches the cover, title and click target views of one recent row. They are looked up once, when
 * the holder is created, so binding needs no further findViewById calls.
 */
package app.recent

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class RecentChapterViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {
    val cover: ImageView = root.findViewById(R.id.recent_chapter_cover)
    val title: TextView = root.findViewById(R.id.recent_chapter_title)
    val clickTarget: View = root.findViewById(R.id.click_target)
}
