/*
 * Adapts a quality-selection dialog list built from DialogItem entries. getItemViewType sends
 * LOSSLESS items to a switch row and every other item to a plain quality row. Both kinds of row
 * show name and description, plus a themed check icon whose selection follows selectedPosition.
 * The switch row also mirrors the sq sound setting and, when its item is selected, expands a
 * section that estimates data use against the first lower-quality item; a tap on that section goes
 * to QualityItemListener.onMoreClick. convertItems turns QualityItem lists into DialogItems and
 * records the highlighted index.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder
import app.log.LogManager
import app.player5.ServiceHub
import app.skin.SkinManager
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.ViewBatchUtils
import java.text.DecimalFormat

/**
 * 品质选择弹窗适配器
 */
class QualityListAdapter2(
    context: Context?
) : ContextListAdapter<QualityListAdapter2.DialogItem>(context) {

    /**
     * Notified when the expanded section of the switch row is tapped.
     */
    interface QualityItemListener {
        fun onMoreClick()
    }

    private var listener: QualityItemListener? = null

    /**
     * -1 means no row shows as selected. The value is set by convertItems or setSelectedPosition
     * and read only during bind, so a change appears after the rows are bound again.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(baseKuwoViewHolder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(baseKuwoViewHolder, position)
        val item = this.getItem(position)
        if (baseKuwoViewHolder is QualityViewHolder) {
            val holder = baseKuwoViewHolder
            ViewBatchUtils.setVisibility(View.VISIBLE, holder.subtitleText)
            holder.subtitleText.text = item.description
            // 判断主题
            if (SkinManager.getInstance().isDeepMode) {
                holder.checkIcon.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_unselected_night)
                )
            } else {
                holder.checkIcon.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_unselected)
                )
            }

            holder.titleText.text = item.name
            // 判断主题
            if (SkinManager.getInstance().isDeepMode) {
                holder.titleText.setTextColor(context.resources.getColor(R.color.color_e2e2e2))
                holder.subtitleText.setTextColor(context.resources.getColor(R.color.color_e2e2e2))
                holder.tagIcon.setImageResource(R.drawable.bg_tag_night_bg)
            } else {
                holder.titleText.setTextColor(context.resources.getColor(R.color.tv_item_title))
                holder.subtitleText.setTextColor(context.resources.getColor(R.color.tv_item_title))
                holder.tagIcon.setImageResource(R.drawable.bg_tag)
            }

            // The cover icon shows only when isEnabled is true; convertItems copies that flag from
            // QualityItem.showIcon.
            holder.coverIcon.visibility = if (item.isEnabled) View.VISIBLE else View.GONE

            // Selection is by position, not by item.isSelected, so the check follows
            // selectedPosition alone.
            holder.checkIcon.isSelected = selectedPosition == position

            // position + 1 >= itemCount holds only for the last row. With itemCount 3, the tag is
            // hidden at position 2 only, and a single-row list hides it too; other rows are not
            // changed here.
            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewBatchUtils.setVisibility(View.GONE, holder.tagIcon)
            }
        } else if (baseKuwoViewHolder is SwitchViewHolder) {
            val holder = baseKuwoViewHolder
            ViewBatchUtils.setVisibility(View.VISIBLE, holder.subtitleText)

            holder.subtitleText.text = item.description
            if (SkinManager.getInstance().isDeepMode) {
                holder.coverImage.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_unselected_night)
                )
            } else {
                holder.coverImage.setImageDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.ic_item_unselected)
                )
            }

            holder.titleText.text = item.name
            // 判断主题
            if (SkinManager.getInstance().isDeepMode) {
                holder.titleText.setTextColor(context.resources.getColor(R.color.color_e2e2e2))
                holder.subtitleText.setTextColor(context.resources.getColor(R.color.color_e2e2e2))
                holder.badgeIcon.setImageResource(R.drawable.bg_tag_night_bg)
            } else {
                holder.titleText.setTextColor(context.resources.getColor(R.color.tv_item_title))
                holder.subtitleText.setTextColor(context.resources.getColor(R.color.tv_item_title))
                holder.badgeIcon.setImageResource(R.drawable.bg_tag)
            }

            holder.actionIcon.visibility = if (item.isEnabled) View.VISIBLE else View.GONE

            // Same rule as the plain row: the check follows selectedPosition.
            holder.coverImage.isSelected = selectedPosition == position

            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewBatchUtils.setVisibility(View.GONE, holder.badgeIcon)
            }

            // The switch mirrors the global sq sound flag read at bind time; the log line reads
            // the flag again.
            val isSQOpen = ServiceHub.getSearchMgr().isSqSoundOn
            LogManager.info(TAG, "isOpenSqEffect:" + ServiceHub.getSearchMgr().isSqSoundOn)
            holder.toggleSwitch.isSelected = isSQOpen

            // The detail section is shown only for a selected switch row; otherwise it is hidden.
            if (item.isSelected) {
                ViewBatchUtils.setVisibility(View.VISIBLE, holder.containerLayout)
                var orgItem: DialogItem? = null
                // 查找对应的原始数据
                val size = itemCount
                var i = 0
                // Scans from index 0 and stops at the first item whose quality is below LOSSLESS's
                // ordinal, or after the last item. If none matches, orgItem stays null and the
                // detail text keeps its previous value.
                if (size >= 0) while (true) {
                    val dialogItem = getItem(i)
                    if (dialogItem.quality < MusicQuality.LOSSLESS.ordinal) {
                        orgItem = dialogItem
                        LogManager.info(TAG, "dialogItem ${dialogItem.name},${dialogItem.size}")
                        break
                    }
                    if (++i >= size) {
                        break
                    }
                }
                if (orgItem != null) {
                    // size holds the QualityItem rank copied in convertItems and is treated as
                    // bytes, so dividing by 1024 twice gives megabytes. With item.size 10485760
                    // and orgItem.size 5242880, originUsed is "5.0" and expand is "5.0". The "#.0"
                    // pattern drops the leading zero, so half a megabyte prints as ".5".
                    val deltaSize = (item.size - orgItem.size).toFloat()
                    val format = DecimalFormat("#.0")
                    var expand: String = format.format(deltaSize / 1024f / 1024f)
                    val originUsed: String = format.format(orgItem.size / 1024f / 1024f)
                    // The message states the lower item's usage and the difference between the two
                    // sizes.
                    holder.durationText.text = "预计消耗" + originUsed + "MB流量，节省" + expand + "MB流量"
                }
            }else{
                ViewBatchUtils.setVisibility(View.GONE, holder.containerLayout)
            }

            // A new listener is set on every bind; it only forwards to the QualityItemListener, if
            // one is set.
            holder.containerLayout.setOnClickListener { v -> handleExpandClick(this, v) }

            // On every bind, the time and duration texts and the time background are restyled for
            // the current theme.
            if (SkinManager.getInstance().isDeepMode) {
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.color_e2e2e2
                    ), holder.timeText
                )
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.tv_item_subs
                    ), holder.durationText
                )
                ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_info_bg_small_night), holder.timeText
                )
            } else {
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.color_292A33
                    ), holder.timeText
                )
                ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                        R.color.tv_item_sub1
                    ), holder.durationText
                )
                ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_info_bg_small), holder.timeText
                )
            }
        }
    }

    /**
     * Only LOSSLESS maps to IS_SQ; every other quality uses NOT_SQ.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position)
        return if (item.quality == MusicQuality.LOSSLESS.ordinal) IS_SQ else NOT_SQ
    }

    // 将音质数据转换为弹窗条目，并记录当前选中的位置
    fun convertItems(list: List<QualityItem?>?): List<DialogItem>? {
        // A null list yields null rather than an empty list.
        if (list == null) {
            return null
        }
        val dialogItems: MutableList<DialogItem> = ArrayList()
        val size = list.size
        for (i in 0 until size) {
            val qualityItem = list[i]
            // Null entries are skipped, and i stays the index in the input list.
            if (qualityItem != null) {
                val dialogItem = DialogItem()
                dialogItem.quality = qualityItem.qualityCode
                dialogItem.name = qualityItem.title
                dialogItem.isSelected = qualityItem.highlighted
                dialogItem.isEnabled = qualityItem.showIcon
                dialogItem.description = qualityItem.subtitle
                // rank is stored as size, which onBindViewHolder later turns into megabytes.
                dialogItem.size = qualityItem.rank
                dialogItems.add(dialogItem)
                // Each highlighted entry overwrites the stored position, so with several the last
                // one wins; with none, selectedPosition keeps its earlier value.
                if (qualityItem.highlighted) {
                    setSelectedPosition(i)
                }
            }
        }
        return dialogItems
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        // Any view type other than NOT_SQ inflates the switch row layout.
        if (viewType == NOT_SQ) {
            val root =
                LayoutInflater.from(context).inflate(R.layout.item_quality_list_layout, viewGroup, false)
            return QualityViewHolder(root)
        } else {
            val root =
                LayoutInflater.from(context).inflate(R.layout.item_sq_item_layout, viewGroup, false)
            return SwitchViewHolder(root)
        }
    }

    /**
     * The clicked view is not used.
     */
    private fun handleExpandClick(adapter: QualityListAdapter2, v: View) {
        adapter.listener?.onMoreClick()
    }

    fun setListener(listener: QualityItemListener?) {
        this.listener = listener
    }

    /**
     * Only stores the index; nothing is redrawn until the rows are bound again.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    class DialogItem{
        var quality = 0
        var name: String? = null
        var isSelected = false
        var isEnabled: Boolean = false
        var description: String? = null
        var size = 0

        /**
         * Two items are equal when their quality matches and their names are equal, with two null
         * names counting as equal. Other fields, such as size and isSelected, are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if(other !is DialogItem){
                return false
            }
            if (name == null) {
                if (other.name == null && other.quality == quality) {
                    return true
                }
            }
            return other.quality == quality && other.name == name
        }
    }

    companion object {
        /**
         * TAG labels the log lines; NOT_SQ and IS_SQ are the two view types.
         */
        private const val TAG = "QualityListDialogAdapter"
        private const val NOT_SQ = 0
        private const val IS_SQ = 1
    }
}
