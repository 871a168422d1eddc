/*
 * Shows young-mode recommendation groups as cards in a RecyclerView, with one optional header row
 * in front. Header views share one FrameLayout; its presence makes getHeaderCount 1, and that
 * count shifts every card position in getItemCount, getItemViewType and onBindViewHolder. Each
 * card holds a non-scrolling three-column grid that gets a fresh RecommendItemAdapter on every
 * bind. The header row's RecentChapterView is rebound from recentChapter, and setRecentChapter
 * triggers a full refresh.
 */
package cn.zenrevik.kwmusiccar.youngmode.adpter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cgi.ItemGroup
import app.log.LogManager
import app.recent.RecentChapter
import app.recent.RecentChapterView
import app.ui.scale.ConvertUtil
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccar.R
import ui.adapter.ItemCallback
import ui.adapter.RecommendItemAdapter

class YoungModeRecommendCardAdapter(
    mTabList: MutableList<ItemGroup>,
    mItemClickListener: ItemCallback<ItemGroup.Track>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This holds the caller's list itself, not a copy, so setTabList clears and refills that list
     * in place.
     */
    private var tabList = mTabList
    private var headerContainer: FrameLayout? = null
    private var recentChapter: RecentChapter? = null
    private val itemClickListener = mItemClickListener

    init {
        // Example: groups [A with 3 items, B with null items] leave only [A]; filter builds a new
        // list first, so clearing the shared one afterwards loses nothing.
        setTabList(mTabList.filter { !it.items.isNullOrEmpty() })
    }
    /**
     * The container is created once, sized by orientation: full width in portrait, full height in
     * landscape. Later header views join the same container and form no new rows.
     */
    fun addHeaderView(headerView: View) {
        if (headerContainer == null) {
            headerContainer = FrameLayout(headerView.context)
            val params = if (ScreenUtils.isPortraitMode()) {
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            } else {
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            headerContainer?.layoutParams = params
        }
        headerContainer?.addView(headerView)
        // Only the first view turns the header count from 0 to 1, so only it inserts a row at
        // position 0; later additions send no notification.
        if (headerContainer?.childCount == 1) {
            notifyItemInserted(0)
        }
    }
    /**
     * No change is announced here, so callers must notify the adapter themselves after updating
     * the list.
     */
    fun setTabList(tabList: List<ItemGroup>) {
        this.tabList.clear()
        this.tabList.addAll(tabList)
    }
    fun setRecentChapter(recentChapter: RecentChapter) {
        this.recentChapter = recentChapter
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CardViewHolder) {
            // With a header present, adapter position 1 maps to tab 0.
            val tabPosition = position - getHeaderCount()
            val item = tabList[tabPosition]
            holder.titleView.text = item.name
            // The inner grid's layout is set up once per holder; its items are rebound for every
            // tab.
            if (holder.recyclerView.adapter == null) {
                val context = holder.itemView.context
                val layoutManager = createLayoutManager(context)
                holder.recyclerView.layoutManager = layoutManager
                // The decoration is added only on this first setup; adding it on every bind would
                // stack the spacing again for each rebind.
                holder.recyclerView.addItemDecoration(SpaceItemDecoration())
            }
            holder.recyclerView.adapter =
                RecommendItemAdapter(item.name, item.items, itemClickListener)
        } else if (holder is HeaderViewHolder) {
            // recentChapter stays null until setRecentChapter is called, and headerView is null
            // when the container's first child is not a RecentChapterView.
            holder.headerView?.bindChapter(recentChapter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header holders wrap the single shared container, and they are built only when that
        // container exists; otherwise every row gets a card layout.
        headerContainer?.let {
            if (viewType == 0) {
                return HeaderViewHolder(it)
            }
        }
        val layout: Int =
            if (ScreenUtils.isPortraitMode()) R.layout.young_mode_recommend_card_item_portrait else R.layout.young_mode_recommend_card_item_land
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return CardViewHolder(view)
    }

    private fun createLayoutManager(context: Context): GridLayoutManager {
        // Turning off both scroll directions lets the grid lay out all its items inside the card,
        // so scrolling is left to the outer list.
        return object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
    }

    fun getHeaderCount(): Int {
        // The shared container forms a single header row however many views it holds.
        return if ((headerContainer?.childCount ?: 0) > 0) 1 else 0
    }

    override fun getItemCount(): Int {
        return tabList.size + getHeaderCount()
    }

    override fun getItemViewType(position: Int): Int {
        if (position < getHeaderCount()) {
            return 0
        }
        return 1
    }

    companion object

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The adapter position is read only for the log line below.
            val position = parent.getChildAdapterPosition(view)
            val space = if (ScreenUtils.isPortraitMode()) ConvertUtil.toInt(15) else ConvertUtil.toInt(10)
            // Only the bottom gap is set: 15 in portrait and 10 in landscape, each converted by
            // ConvertUtil.toInt; the other sides keep their incoming values.
            outRect.bottom = space
            LogManager.info(
                "mira",
                "parent ${parent.measuredWidth}  view ${view.measuredWidth}  ScreenUtility ${
                    ConvertUtil.toRoundedInt(
                        25f
                    )
                } position $position rect $outRect SuitableDensityUtils ${
                    ConvertUtil.toRoundedInt(
                        25f
                    )
                }"
            )
        }
    }

    class HeaderViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView) {
        internal val headerView: RecentChapterView?

        init {
            headerView = try {
                // The safe cast gives null when the first child is missing or is another view
                // type.
                itemView.getChildAt(0) as? RecentChapterView
            } catch (e: Exception) {
                null
            }
        }
    }

    class CardViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Both views must exist in the portrait and the landscape card layouts.
         */
        val titleView: TextView = itemView.findViewById(R.id.title_text)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    }
}
