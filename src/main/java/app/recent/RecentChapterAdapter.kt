/*
 * Binds a fixed list of recent items into a RecyclerView, one row per item showing the book name
 * and a rounded cover. The Glide options are built once per adapter and sized from the screen
 * orientation at construction. The row layout is also picked by orientation, each time a holder is
 * created. Row taps go to a single optional listener set later through setOnItemClickListener.
 */
package app.recent

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.CornerTransform
import app.image.GlideCacheUtil
import com.bumptech.glide.Glide
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.bean.RecentBean

internal class RecentChapterAdapter(
    private val context: Context,
    private val chapters: List<RecentBean>
) :
    RecyclerView.Adapter<RecentChapterViewHolder>() {
    /**
     * Cover size in pixels, passed as both width and height to the corner transform.
     */
    private val imageSize = context.resources.getDimensionPixelOffset(R.dimen.recent_cover_size)
    private val requestOptions: KwRequestOptions =
        GlideCacheUtil.getDefaultOptions()
            .centerCrop().setUseAnimation(false).addTransformation(
                CornerTransform(
                    imageSize, imageSize,
                    0f, 0f
                )
            )
    private var itemClickListener: RecentBeanListener? = null

    init {
        val overrideSize =
            if (ScreenUtils.isPortraitMode()) {
                context.resources.getDimensionPixelOffset(R.dimen.recent_image_width_portrait)
            } else {
                context.resources.getDimensionPixelOffset(R.dimen.recent_image_width_landscape)
            }
        // The override size is read only here, so the options keep the orientation that held when
        // the adapter was built.
        requestOptions.setOverrideSize(overrideSize, overrideSize)
    }

    override fun onBindViewHolder(holder: RecentChapterViewHolder, position: Int) {
        val chapter = chapters[position]
        holder.title.setText(chapter.bookName)
        // Only http or https image paths are loaded; otherwise the cover is cleared.
        val url = chapter.img?.let {
            if (!URLUtil.isNetworkUrl(it)) {
                null
            } else {
                it
            }
        }
        url?.let {
            GlideCacheUtil.getContextManager(context)
                .loadUrl(it)
                .apply(requestOptions)
                .into(holder.cover)
        }
        // Clearing through Glide also cancels a load still running for the holder's last item.
        if (url == null) Glide.with(context).clear(holder.cover)

        // A new listener is attached on every bind, so a tap reports the item now at this
        // position. Until a listener is set, the tap does nothing.
        holder.clickTarget.setOnClickListener {
            itemClickListener?.onRecentBean(chapter)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecentChapterViewHolder {
        val itemRes =
            if (ScreenUtils.isPortraitMode()) R.layout.item_recent_chapter_portrait else R.layout.item_recent_chapter_landscape
        val chapterView = LayoutInflater.from(context).inflate(itemRes, parent, false)
        return RecentChapterViewHolder(chapterView)
    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    fun setOnItemClickListener(itemClickListener: RecentBeanListener) {
        this.itemClickListener = itemClickListener
    }
}
