/*
 * Handles a heart rating sent through a media session by acting on whatever is playing.
 * onSetRating passes only when a local session exists, the rating is RATING_HEART and the current
 * content type is 1, 3 or 4. Any other case is logged as a warning and dropped. Content type 4
 * goes to the book subscription call, and the other types go to MusicListUtils for the current
 * music.
 */
package app.media

import android.support.v4.media.RatingCompat
import app.log.LogManager
import app.player5.ServiceHub
import app.playback3.MusicListUtils
import app.playcontrol.IxroVikPlayHelper
import app.subscribe.SubscribeMgr
import app.subscribe.SubscribeMgrImpl
import app.userinfo.UserInfoHelper
import cn.zenrevik.bean.BookBean
import cn.zenrevik.mod.playcontrol.PlayerStateManager

object MediaSessionHelper {

    private const val TAG = "KwMediaSessionHelper"

    /**
     * The liked value from rating.hasHeart() is only logged. Neither branch receives it.
     */
    fun onSetRating(rating: RatingCompat) {
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.warn(TAG, "[onSetRating] not login")
            return
        }

        if (rating.getRatingStyle() != RatingCompat.RATING_HEART) {
            LogManager.warn(TAG, "[onSetRating] unsupported rating: $rating")
            return
        }

        if (!supportsHeartRating()) {
            LogManager.warn(TAG, "[onSetRating] RATING_HEART do not support")
            return
        }

        LogManager.info(TAG, "[onSetRating] RATING_HEART isLiked: ${rating.hasHeart()}")

        if (isBookContent()) {
            rateCurrentBook()
        } else {
            rateCurrentMusic()
        }
    }

    /**
     * The subscription outcome is reported asynchronously and only logged. A null current book
     * ends the call with a warning.
     */
    private fun rateCurrentBook() {
        val bookBean: BookBean? = IxroVikPlayHelper.getInstance().getCurrentBook()
        if (bookBean == null) {
            LogManager.warn(TAG, "[onSetRating] bookBean is null")
            return
        }
        SubscribeMgrImpl.getInstance().subscribe(bookBean, object : SubscribeMgr.SubscribeCallback {
            override fun onFailure() {
                LogManager.warn(TAG, "[onSetRating] RATING_HEART CT fail")
            }

            override fun onResult(result: Boolean) {
                LogManager.info(TAG, "[onSetRating] RATING_HEART CT success: $result")
            }
        })
    }

    /**
     * Passes the current music with a fixed second argument of 1. When no music is current, only a
     * warning is logged.
     */
    private fun rateCurrentMusic() {
        val music = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (music != null) {
            MusicListUtils.toggleFavoriteChecked(music, 1)
        } else {
            LogManager.warn(TAG, "[onSetRating] current music is null")
        }
    }

    /**
     * Null when the player state has no content, in which case both checks below return false.
     */
    private fun getContentType(): Int? {
        return PlayerStateManager.getInstance().getCurrentState().getContent()?.contentType
    }

    fun isBookContent(): Boolean = getContentType() == 4

    fun supportsHeartRating(): Boolean {
        val type = getContentType()
        return type == 1 || type == 3 || type == 4
    }
}
