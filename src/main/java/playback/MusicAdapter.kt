/*
 * Backs a RecyclerView list of songs. updateData swaps in a new list and redraws every row.
 * onCreateViewHolder inflates a BasicModeMusicViewHolder carrying the click listener and play
 * type. onBindViewHolder fills that holder, then passes it to the UI bridge binder.
 */
package playback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.adapter2.BaseRecyclerAdapter
import app.ui.facade.UiBridge

import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.basic.BasicModeMusicPlayType
import cn.zenrevik.kwmusiccar.basic.BasicModeMusicViewHolder

class MusicAdapter(
    private val listener: View.OnClickListener? = null,
    private val type: BasicModeMusicPlayType = BasicModeMusicPlayType.BILLBOARD
) : BaseRecyclerAdapter() {


    var data: List<Music>? = null
        private set

    fun updateData(data: List<Music>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.ItemViewHolder, position: Int) {
        data?.also {
            val music = it[position] ?: return
            if (holder is BasicModeMusicViewHolder) {
                holder.updateItem(music, position)
            }
            UiBridge.viewHolderBinder().bind(this, holder, position)
        }
    }

    override fun getItem(position: Int): Music? {
        // With no data the bound falls back to Integer.MIN_VALUE, so any position is at least that
        // bound. For example, position 0 with null data returns null.
        return if (position < 0 || position >= (data?.size ?: Integer.MIN_VALUE)) {
            null
        } else {
            data?.get(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicModeMusicViewHolder =
        BasicModeMusicViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_basic_music, parent, false),
            listener,
            type
        )

    override fun getItemCount(): Int = data?.size ?: 0
}
