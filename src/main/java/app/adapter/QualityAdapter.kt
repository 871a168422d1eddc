/*
 * Lists audio quality options with one checked row. toItems converts QualityItem entries into
 * QualityOption objects and records the input index of a highlighted entry as selectedPosition.
 * onBindViewHolder then checks only that row and fills a fixed subtitle chosen by qualityId. The
 * position is stored apart from the options, so it stays valid only while the list passed to
 * toItems is the one shown.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R

class QualityAdapter(context: Context) :
    ContextListAdapter<QualityAdapter.QualityOption>(context) {

    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_quality, parent, false)
        return QualityViewHolder(view)
    }

    fun toItems(qualities: List<app.adapter.QualityItem?>?): List<QualityOption>? {
        // A null input gives null, and null entries are skipped. If several entries are
        // highlighted, the last one wins because each call overwrites selectedPosition.
        if (qualities == null) return null
        val result: MutableList<QualityOption> = ArrayList<QualityOption>()
        for (i in qualities.indices) {
            val item = qualities[i]
            if (item == null) continue
            val qualityItem = QualityOption()
            qualityItem.qualityId = item.qualityCode
            qualityItem.label = item.title
            qualityItem.selected = item.highlighted
            qualityItem.available = item.showIcon
            qualityItem.description = item.subtitle
            result.add(qualityItem)
            if (item.highlighted) {
                setSelectedPosition(i)
            }
        }
        return result
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because onCreateViewHolder only ever creates QualityViewHolder.
        holder as QualityViewHolder
        val item = getItem(position)
        holder.titleText.text = item.label
        ViewBatchUtils.setVisibility(View.VISIBLE, holder.subtitleText)
        // The subtitle depends only on qualityId compared with MusicQuality ordinals, with generic
        // text for any other id.
        when (item.qualityId) {
            MusicQuality.DB.ordinal -> {
                holder.subtitleText.text = "沉浸式音乐体验"
            }
            MusicQuality.ZPLY.ordinal -> {
                holder.subtitleText.text = "还原声音细节"
            }
            MusicQuality.ZPGA501.ordinal -> {
                holder.subtitleText.text = "自研空间音频"
            }
            else -> {
                holder.subtitleText.text = "音乐品质增强"
            }
        }

        holder.checkIcon.isSelected = selectedPosition == position
        // Hides the tag icon on the last row, or whenever there is at most one row. For example,
        // with 3 rows, position 2 gives 2 + 1 >= 3 and the icon is hidden, while positions 0 and 1
        // are left as they are.
        if (itemCount <= 1 || position + 1 >= itemCount) {
            ViewBatchUtils.setVisibility(View.GONE, holder.tagIcon)
        }
    }

    class QualityOption {
        var qualityId = 0

        var label: String? = null

        var selected = false

        var available = false
        var description: String? = null

        /**
         * Both branches reduce to matching qualityId and label, with a null label matching only
         * another null label. For example, (3, null) equals (3, null) but not (3, "HQ").
         */
        override fun equals(obj: Any?): Boolean {
            if (obj !is QualityOption) return false
            return if (label == null) {
                if (obj.label == null && obj.qualityId == qualityId) {
                    true
                } else obj.qualityId == qualityId && obj.label == label
            } else {
                obj.qualityId == qualityId && obj.label == label
            }
        }
    }

    /**
     * Only stores the index. The change shows after the next bind, since no notification is sent.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }
}
