/*
 * Shows one recent item as a card with cover, book name, chapter name, play status and progress
 * percentage. Its layout and corner radius are picked by orientation when the view is built.
 * bindChapter fills the views from a RecentChapter and keeps it for later clicks. onClick routes
 * taps: a view in the constraint group opens the item through the listener, the continue button
 * hands the stored item to RecentContinuePlayHelper, and close asks the listener to close. Item
 * and close taps do nothing until setListener is called.
 */
package app.recent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.image.CornerTransform
import app.image.GlideCacheUtil
import app.ui.scale.ConvertUtil
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentContinuePlayHelper
import cn.zenrevik.mod.playcontrol.PlayerState

internal class RecentChapterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var chapter: RecentChapter? = null
    private var cover: ImageView? = null
    private var title: TextView? = null
    private var chapterName: TextView? = null
    private var progress: TextView? = null
    private var statusText: TextView? = null
    private var playIcon: ImageView? = null
    private var group: Group? = null
    private var listener: Listener? = null

    private val requestOptions: KwRequestOptions

    init {
        val (rootLayout, imageRadius) = if (ScreenUtils.isPortraitMode()) {
            R.layout.view_recent_portrait to ConvertUtil.toRoundedInt(10f)
        } else {
            R.layout.view_recent_landscape to ConvertUtil.toRoundedInt(6f)
        }
        requestOptions = GlideCacheUtil.getDefaultOptions()
            .setPlaceholder(R.drawable.base_default_item_single_icon_bg)
            .setErrorResource(R.drawable.base_default_item_single_icon_bg)
            .addTransformation(CornerTransform(context, imageRadius))

        // Inflation must come before bindViews, because every findViewById searches the inflated
        // layout.
        LayoutInflater.from(context).inflate(rootLayout, this, true)
        bindViews()
        setBackgroundResource(R.drawable.cmn_rounded_dialog_member_bg)
    }

    private fun bindViews() {
        cover = findViewById(R.id.cover)
        title = findViewById(R.id.title)
        chapterName = findViewById(R.id.chapter_name)
        progress = findViewById(R.id.progress)
        statusText = findViewById(R.id.status_text)
        playIcon = findViewById(R.id.play_icon)

        findViewById<View>(R.id.close).setOnClickListener(this)
        findViewById<View>(R.id.continue_play_btn).setOnClickListener(this)

        group = findViewById(R.id.group)
        // Each view referenced by the group gets this view as its click handler, so onClick can
        // recognise group taps by their id.
        group?.referencedIds?.forEach { id ->
            findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    fun bindChapter(chapter: RecentChapter?) {
        this.chapter = chapter
        // With a null item or null data, the stored chapter is still replaced, but the views keep
        // whatever they showed before.
        val data = chapter?.data ?: return

        title?.text = data.bookName
        chapterName?.text = data.chapterName
        cover?.let {
            GlideCacheUtil.getContextManager(context)
                .loadUrl(data.img)
                .apply(requestOptions)
                .into(it)
        }

        statusText?.text = if (chapter.status == PlayerState.Status.PLAYING) {
            "正在播放"
        } else {
            "继续播放"
        }
        playIcon?.setImageResource(
            if (chapter.status == PlayerState.Status.PLAYING) {
                R.drawable.rec_ic_play_pause
            } else {
                R.drawable.rec_ic_play_btn
            }
        )

        // 播放进度百分比，为 0 时不显示
        progress?.text = if (data.duration != 0 && data.progress != 0)
            // Duration is scaled by 1000 before an integer division. For example, progress 30000
            // with duration 120 gives 3000000 / 120000 = 25, shown as "25%". A result under 1%
            // rounds to 0 and shows nothing.
            data.run { (progress * 100 / (duration * 1_000)).let { if (it != 0) "$it%" else "" } }
        else
            ""
    }

    override fun onClick(v: View?) {
        // Group membership is checked first, so a group member that is also the close or continue
        // button acts as an item tap.
        if (v != null && group?.referencedIds?.contains(v.id) == true) {
            listener?.onItemClick(chapter)
        } else {
            when (v?.id) {
                // The stored chapter is passed as it is, even when null.
                R.id.continue_play_btn -> RecentContinuePlayHelper.handlePlayState(chapter)
                R.id.close -> listener?.onClose()
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onClose()
        fun onItemClick(chapter: RecentChapter?)
    }
}
