/*
 * Drives the karaoke guide shown over the now-playing album cover. playKaraokeAnimation picks a
 * start or end guide from KaraokeManger, hides the cover view and fades animatedView out over one
 * second. When that fade ends, playRealAnimation shows the Lottie layout, starts a per-second
 * countdown and plays the matching asset. The cover comes back through showCoverView when the
 * timer runs out, the user taps clickLayout, the Lottie animation is cancelled or finishes, or
 * releaseAnimation is called. playMode carries the chosen guide from the first step to the second,
 * and the stored animators and timer are what the release paths stop.
 */
package app.karaoke.stats

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.log.LogManager
import app.player5.ServiceHub
import cn.zenrevik.base.uilib.KwLottieAnimationView
import cn.zenrevik.base.util.PeriodicTimer
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.mod.karaoke.KaraokeManger
import karaoke.KaraokeLottieHost

/**
 * Every view is looked up once at construction and may be null, so each use below goes through a
 * null check.
 */
class NowPlayingKaraokeController(
    private val rootView: View,
    private val context: Context?,
    listener: KaraokeLottieHost
) {
    private val logTag: String = "NowPlayingKaraokeController"
    private val endAnimationPath = "lottie/daily/karaoke/karaoke_try_end_guid_lotti.json"
    private val startAnimationPath = "lottie/daily/karaoke/karaoke_try_start_guid_lotti.json"
    /**
     * The number of Lottie repeats, which is 10. KaraokeAnimatorListener compares the view's
     * repeat count with this value before restoring the cover.
     */
    private val repeatCount: Int = 10 * 1
    /**
     * 0 means no guide. It is set by playKaraokeAnimation and read later by playRealAnimation and
     * passed to getGuideMaxCount.
     */
    private var playMode: Int = 0
    private val modeEnd: Int = 1
    private val modeStart: Int = 2
    private val coverLayout: RelativeLayout? =
        rootView.findViewById<RelativeLayout>(R.id.karaoke_sing_animation_layout)
    private val lottieView: KwLottieAnimationView? =
        rootView.findViewById<KwLottieAnimationView>(R.id.karaoke_sing_animation_view)
    private val animatedView: View? =
        rootView.findViewById<View>(R.id.cd_album_animated_view)
    private val countdownText: TextView? =
        rootView.findViewById<TextView>(R.id.karaoke_tv_countdown_time)
    private val clickLayout: LinearLayout? =
        rootView.findViewById<LinearLayout>(R.id.cover_click_stop_layout)
    private val coverView: View? = rootView.findViewById<View>(R.id.album_cover_view)
    /**
     * Countdown tick period in milliseconds, passed to PeriodicTimer.start.
     */
    private val tickInterval = 1000
    private var timer: PeriodicTimer? = null

    /**
     * Both fade animators are kept in fields so releaseAnimation can cancel whichever one is still
     * running.
     */
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    init {
        // A tap anywhere on clickLayout ends the guide early and restores the cover.
        clickLayout?.setOnClickListener { stopKaraokeAnimation() }
        scheduleSetViewSize()
    }

    private fun scheduleSetViewSize() {
        // Posting defers the sizing until the view has been laid out; before that its width and
        // height would still be 0.
        animatedView?.post { setViewSize() }
    }

    // Makes the animation layout a square as large as the smaller side of the cover
    private fun setViewSize() {
        val view = animatedView ?: return
        val layout = coverLayout ?: return
        val coverWidth = view.width
        val coverHeight = view.height
        // For example, a 400 x 300 cover gives a 300 x 300 layout.
        val minWidth = coverWidth.coerceAtMost(coverHeight)
        LogManager.info(logTag, "setViewSize coverWidth:$coverWidth,coverHeight:$coverHeight")
        val layoutParams = layout.layoutParams ?: return
        layoutParams.width = minWidth
        layoutParams.height = minWidth
        ViewBatchUtils.setLayoutParams(layoutParams, layout)
    }

    fun playKaraokeAnimation() {
        LogManager.info(logTag, "playKaraokeAnimation")
        val karaokeManger = KaraokeManger
        // The start guide is checked first, so if both guides are allowed, the start guide wins.
        playMode = when {
            karaokeManger.canShowTryStartAnimation() -> modeStart
            karaokeManger.canShowTryEndAnimation() -> modeEnd
            else -> 0
        }
        if (playMode != 0) {
            val playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
            if (playingMusic != null) {
                MusicPlayingLogger.logPageEvent(
                    MusicPlayingLogger.singStrongHintPage,
                    MusicPlayingLogger.clickSingPhoto,
                    playingMusic.artistId,
                    playingMusic.rid,
                    0,
                    MusicPlayingLogger.pageMusicPlaying
                )
            }
            // The hide-and-play sequence runs only when a guide was chosen; with mode 0 nothing on
            // screen changes.
            hideCoverView()
        }
    }

    private fun hideCoverView() {
        val view = coverView
        // If the cover is already GONE, a sequence is in progress or already shown, so a second
        // call does not restart the fade.
        if (view != null && view.visibility == View.GONE) {
            LogManager.info(logTag, "hideCoverView has hide")
            return
        }
        LogManager.info(logTag, "hideCoverView")
        view?.visibility = View.GONE

        // The fade from 1 to 0 takes 1000 ms, and its end is what triggers the Lottie playback.
        hideAnimator = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f).apply {
            duration = 1000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    playRealAnimation()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Resets alpha to 1 so a cancelled fade does not leave the album view
                    // invisible.
                    animatedView?.alpha = 1f
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        hideAnimator?.start()
    }

    private fun playRealAnimation() {
        LogManager.info(logTag, "realPlayAnimation")
        // With no valid mode the path is empty, and the cover is restored at once instead of
        // playing.
        val animationPath = when (playMode) {
            modeStart -> startAnimationPath
            modeEnd -> endAnimationPath
            else -> ""
        }
        if (TextUtils.isEmpty(animationPath)) {
            showCoverView("animationFileNUll")
            return
        }
        coverLayout?.visibility = View.VISIBLE
        lottieView?.apply {
            // The countdown length comes from KaraokeManger for the current mode and runs
            // alongside the animation.
            startTimer(KaraokeManger.getGuideMaxCount(playMode))
            // This listener restores the cover when the Lottie animation is cancelled or finishes
            // its repeats.
            addAnimatorListener(KaraokeAnimatorListener(this, this@NowPlayingKaraokeController))
            setAnimation(animationPath)
            repeatCount = this@NowPlayingKaraokeController.repeatCount
            playAnimation()
        }
    }

    private fun showCoverView(src: String) {
        val coverLayoutVisibility = coverLayout?.visibility
        val coverViewVisibility = coverView?.visibility
        // Cover layout GONE with the cover view VISIBLE is the already-restored state, so repeated
        // calls from several stop paths become no-ops.
        if (coverLayoutVisibility == View.GONE && coverViewVisibility == View.VISIBLE) {
            LogManager.info(logTag, "showCoverView return has show src:$src")
            return
        }
        LogManager.info(logTag, "showCoverView src:$src")
        coverView?.visibility = View.VISIBLE
        coverLayout?.visibility = View.GONE
        // Fades the album view back in from 0 to 1 over 1000 ms; both end and cancel leave alpha
        // at 1.
        showAnimator = ObjectAnimator.ofFloat(animatedView, "alpha", 0f, 1f).apply {
            duration = 1000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatedView?.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator) {
                    animatedView?.alpha = 1f
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        showAnimator?.start()
    }

    /**
     * Stops both fades, the Lottie animation and the timer. Any src other than "onDestroyView"
     * also restores the cover; on view destruction that step is skipped.
     */
    fun releaseAnimation(src: String) {
        LogManager.info(logTag, "releaseAnimation src:$src")
        showAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        hideAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        lottieView?.let {
            if (it.isAnimating) {
                it.cancelAnimation()
            }
        }
        releaseTimer()

        if ("onDestroyView" != src) {
            showCoverView("releaseAnimation")
        }
    }

    fun stopKaraokeAnimation() {
        LogManager.info(logTag, "stopKaraokeAnimation")
        // The timer is released first so that no later tick can call back into this method.
        releaseTimer()
        lottieView?.apply {
            if (isAnimating) {
                cancelAnimation()
            }
            // This runs only when lottieView is non-null, whether or not it was animating.
            showCoverView("stopKaraokeAnimation")
        }
    }

    /**
     * Each tick counts up and shows the remaining seconds. With maxTime 5, ticks 1 to 5 show "4s"
     * down to "0s", and tick 6 calls stopKaraokeAnimation.
     */
    private fun startTimer(maxTime: Int) {
        LogManager.info(logTag, "[startTimer] maxTime:$maxTime")
        var tickCount = 0
        // A new timer, with a fresh tickCount, is built only when none exists; releaseTimer clears
        // the field so that the next start counts from zero.
        if (timer == null) {
            timer = PeriodicTimer {
                tickCount++
                if (tickCount > maxTime) {
                    stopKaraokeAnimation()
                } else {
                    countdownText?.text = "${maxTime - tickCount}s"
                }
            }
        }
        timer?.start(tickInterval)
    }

    private fun releaseTimer() {
        val periodicTimer = timer
        if (periodicTimer != null && periodicTimer.isRunning) {
            periodicTimer.stop()
        }
        // The field is cleared even when the timer was not running, so the next startTimer always
        // builds a new one.
        timer = null
    }

    fun getRepeatCount(): Int {
        return repeatCount
    }

    /**
     * Holds the Lottie view and the controller so the callbacks can check the repeat count and
     * call the controller's private showCoverView.
     */
    private class KaraokeAnimatorListener(
        private val lottieView: KwLottieAnimationView,
        private val controller: NowPlayingKaraokeController
    ) : android.animation.AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            controller.showCoverView("cancelKaraokeAnimation")
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The cover is restored only if the view's repeat count still equals the controller's
            // value of 10.
            if (lottieView.repeatCount == controller.getRepeatCount()) {
                val layoutVisibility = controller.coverLayout?.visibility
                controller.showCoverView("onAnimationEnd")
            }
        }
    }
}
