/*
 * Binds one song row in a RecyclerView and fills in its name, artist, cover image and a badge for
 * songs that cannot be played. It also decides whether the Lottie playing indicator is shown. The
 * indicator reads shared state from BasicModePlayHelper (playType, currentIndex, playing and
 * isCurrentMusic). A row animates only when its list type is the active play type, its position is
 * the current index and its song is the current one.
 */
package cn.zenrevik.kwmusiccar.basic

import app.adapter2.BaseRecyclerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.MusicChecker
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.uilib.KwLottieAnimationView
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import com.airbnb.lottie.LottieDrawable
import app.image.CornerTransform
import app.image.GlideCacheUtil
import app.log.LogManager
import app.range.tintLottieView
import playback.BasicModePlayHelper
import app.ui.facade.UiBridge

class BasicModeMusicViewHolder(
    itemView: View, listener: View.OnClickListener?,
    private val type: BasicModeMusicPlayType
) : BaseRecyclerAdapter.ItemViewHolder(itemView) {
    private val itemView = itemView
    private val nameText: TextView = itemView.findViewById(R.id.cover_view_primary_name)
    private val artistText: TextView = itemView.findViewById(R.id.cover_view_secondary_name)
    private val badge: ImageView = itemView.findViewById(R.id.cover_view_badge)
    private val coverImage = itemView.findViewById<ImageView>(R.id.cover_view_image)
    private val playingAnimation: KwLottieAnimationView =
        itemView.findViewById<KwLottieAnimationView>(R.id.item_playing)

    init {
        if (listener != null) {
            itemView.setOnClickListener { view: View? ->
                listener.onClick(
                    view
                )
            }
        }
    }

    /**
     * Reached only for the matching row. When paused, a running animation freezes where it is, or
     * a stopped one shows frame 1, so the icon stays visible but still. Tint, visibility and
     * infinite repeat are reapplied on each call because holders are reused across rows.
     */
    private fun updatePlayingAnimation(isPlaying: Boolean) {
        playingAnimation.tintLottieView(UiBridge.instance.getTintColor())
        playingAnimation.setVisibility(View.VISIBLE)
        playingAnimation.setRepeatCount(LottieDrawable.INFINITE)
        if (isPlaying) {
            if (!playingAnimation.isAnimating) {
                playingAnimation.playAnimation()
            }
        } else {
            if (playingAnimation.isAnimating) {
                playingAnimation.pauseAnimation()
            } else {
                playingAnimation.setFrame(1)
            }
        }
    }

    /**
     * Position must index the same list BasicModePlayHelper is playing. A mismatch in type or
     * index stops and hides the indicator, which also clears any state left from the holder's
     * previous row.
     */
    fun refreshPlayState(position: Int) {
        if (type === BasicModePlayHelper.playType) {
            if (position == BasicModePlayHelper.currentIndex) {
                updatePlayingAnimation(BasicModePlayHelper.playing)
            } else {
                playingAnimation.cancelAnimation()
                playingAnimation.setVisibility(View.INVISIBLE)
            }
        } else {
            playingAnimation.cancelAnimation()
            playingAnimation.setVisibility(View.INVISIBLE)
        }
    }

    fun updateItem(music: Music, position: Int) {
        val imageUrl = music.imageUrl
        // A missing URL shows a fixed empty drawable instead of starting a load. Otherwise Glide
        // loads the image with the rounded-corner options below.
        if (imageUrl.isNullOrEmpty()) {
            LogManager.error("CoverItemHolder", "updateItem name = ${music.name} album url is null or empty")
            coverImage.setImageResource(R.drawable.response_empty)
        } else {
            GlideCacheUtil.getContextManager(KwApp.getInstance())
                .loadUrl(imageUrl).apply(songCoverOption)
                .into(coverImage)
        }
        nameText.text = music.name
        AccessibilityUtil.setContentDescription(
            this.itemView,
            music.name
        )
        AccessibilityUtil.configureTextView(nameText)
        artistText.text = music.artist
        // The badge is hidden for songs MusicChecker accepts as playable and shown for all others.
        badge.visibility =
            if (MusicChecker.INSTANCE.isPlayable(music)) View.GONE else View.VISIBLE
        refreshPlayState(position)
        // This is a second check by song identity: even when the type and index match, the
        // indicator is hidden if the current song is not this one.
        if (!BasicModePlayHelper.isCurrentMusic(music)) {
            playingAnimation.cancelAnimation()
            playingAnimation.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Built once per holder on first use. radius_12 is read with 12 as the default and converted
     * to Float for CornerTransform.
     */
    private val songCoverOption: KwRequestOptions by lazy {
        val radius = 1.0f * ResUtil.getDimensionOrDefault(KwApp.getInstance(), R.dimen.radius_12, 12)
        GlideCacheUtil.getDefaultOptions()
            .setFallbackResource(R.drawable.shape_placeholder_view_player)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setErrorResource(R.drawable.shape_placeholder_view_player)
            .addTransformation(CornerTransform(radius))
    }
}
