/*
 * Base adapter over a list of QualityItem. setData replaces the list and refreshes every row, and
 * getItem returns null for any position outside 0 until itemCount. unSelectAll clears the
 * highlighted flag on every item.
 */
package app.adapter

import app.adapter2.BaseRecyclerAdapter
import app.log.LogManager

abstract class SelectableListAdapter : BaseRecyclerAdapter() {
    companion object {
        private const val TAG = "HighQualityAdapter"
    }

    private var dataList: List<QualityItem>? = null

    fun setData(list: List<QualityItem>) {
        this.dataList = list
        notifyDataSetChanged()
        LogManager.info(TAG, "setData${this.dataList?.size}")
    }

    fun unSelectAll(notify: Boolean = true) {
        dataList?.let { list ->
            for (qualityItem in list) {
                qualityItem.highlighted = false
            }
            if (notify) {
                // The payload 1 reaches the payload form of onBindViewHolder, which allows a
                // partial rebind. Passing notify as false leaves the refresh to the caller. With
                // no list set, nothing happens.
                notifyItemRangeChanged(0, itemCount, 1)
            }
        }
    }

    override fun getItem(position: Int): QualityItem? {
        return if (position in 0 until itemCount) {
            dataList?.getOrNull(position)
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }
}
