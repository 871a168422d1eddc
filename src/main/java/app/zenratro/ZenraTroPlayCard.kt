/*
 * Drives the limited-free banner on the play screen for the current track. bind picks a mode from
 * the track's limited-free info. The count mode shows remaining plays. The other mode shows
 * remaining time and, within the last hour, runs a per-second countdown kept in remainingMillis
 * and countdownTimer. Either mode hides the container when nothing remains and otherwise logs an
 * exposure with the text shown, and a click opens the info URL in a web page and logs a click.
 * Callers should call stopCountdown when the card goes away, since a started timer keeps ticking
 * until stopped or until time runs out.
 */
package app.zenratro

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.player5.ServiceHub
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.TickTimer
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.mod.limitfreeplay.ZenraTroType
import freeplay.MusicLimitChecker
import java.text.DecimalFormat

class ZenraTroPlayCard(parentView: View) {

    private val rootView = parentView
    private val container: RelativeLayout? = parentView.findViewById(R.id.rel_limit_free_container)
    private val icon: ImageView? = rootView.findViewById(R.id.iv_icon)
    private val durationText: TextView? = rootView.findViewById(R.id.tv_free_duration)
    private val freeIcon: ImageView? = rootView.findViewById(R.id.iv_play_free)

    /**
     * Milliseconds left in the countdown, decremented by 1000 on each tick.
     */
    private var remainingMillis: Long = 0
    private var countdownTimer: TickTimer? = null

    fun bind() {
        val currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
        // Returns without touching visibility when there is no current track, as the empty-rid and
        // null-info paths below also do.
        if (currentMusic == null) return

        if (MusicLimitChecker.isZenraTro(currentMusic) && !currentMusic.isLocalFile()) {
            val rid = currentMusic.getRid().toString()
            if (rid.isNotEmpty()) {
                val info = MusicLimitChecker.getZenraTroInfo(rid)
                if (info != null) {
                    if (info.getType() == ZenraTroType.TYPE_NUM.getValue()) {
                        // Stops any countdown from a previous timed track so its ticks do not
                        // overwrite the count text.
                        stopCountdown()
                        val times = MusicLimitChecker.getRemainingTimes(rid)
                        if (times >= 0) {
                            ViewBatchUtils.setVisibility(View.VISIBLE, container)
                            // More than 10 plays shows static tip text. 10 or fewer fills info's
                            // format with the count, e.g. 3 remaining gives format(format, 3).
                            if (times > 10) {
                                if (info.getTipText().isNullOrEmpty()) {
                                    ViewBatchUtils.setTextResource(R.string.limit_free_tv_default_text, durationText)
                                } else {
                                    ViewBatchUtils.setTextCharSequence(info.getTipText(), durationText)
                                }
                            } else {
                                ViewBatchUtils.setTextCharSequence(
                                    StringUtils.format(info.getFormat(), times),
                                    durationText
                                )
                            }
                            LimitLogUtils.logMusicPlayingFreeExposure(durationText?.text.toString())
                        } else {
                            // A negative count hides the card, while zero still shows it.
                            ViewBatchUtils.setVisibility(View.GONE, container)
                        }
                    } else {
                        // The value is a remaining duration in milliseconds, not a timestamp. Zero
                        // or less hides the card.
                        val deadline = MusicLimitChecker.getRemainingMillis(rid)
                        if (deadline > 0) {
                            ViewBatchUtils.setVisibility(View.VISIBLE, container)
                            // More than 3,600,000 ms (one hour) shows static text. One hour or
                            // less starts the countdown.
                            if (deadline > 3_600_000) {
                                if (info.getTipText().isNullOrEmpty()) {
                                    ViewBatchUtils.setTextResource(R.string.limit_free_tv_default_text, durationText)
                                } else {
                                    ViewBatchUtils.setTextCharSequence(info.getTipText(), durationText)
                                }
                            } else {
                                startCountdown(info.getFormat(), deadline)
                            }
                            // The clock icon is set only in the timed mode.
                            ViewBatchUtils.setImageResource(R.drawable.icon_card_clock, icon)
                            LimitLogUtils.logMusicPlayingFreeExposure(durationText?.text.toString())
                        } else {
                            ViewBatchUtils.setVisibility(View.GONE, container)
                        }
                    }

                    if (container != null) {
                        val activity = MainActivity.getMainActivity()
                        if (activity != null) {
                            // The listener is installed only when MainActivity is available. It
                            // reads the view text at click time for the log.
                            container.setOnClickListener {
                                JumpUtils.jumpToWebPage(activity, info.getUrl(), "xianmian_playpage", false)
                                LimitLogUtils.logMusicPlayingFreeClick(durationText?.text.toString())
                            }
                        }
                    }
                }
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, container)
        }
    }

    fun stopCountdown() {
        countdownTimer?.stop()
        countdownTimer = null
    }

    private fun startCountdown(format: String?, remainingTime: Long) {
        // remainingMillis is stored before the guard, so with an empty format no timer starts and
        // the text stays as it was.
        remainingMillis = remainingTime
        if (remainingTime <= 0 || format.isNullOrEmpty()) return

        // The first value is shown immediately instead of after the first tick.
        ViewBatchUtils.setTextCharSequence(
            StringUtils.format(format, formatTime(remainingMillis / 1000)),
            durationText
        )

        // One TickTimer is created lazily and reused by later countdowns, which only reset
        // remainingMillis before starting it again.
        if (countdownTimer == null) {
            countdownTimer = TickTimer { onCountdownTick(format) }
        }
        countdownTimer?.start(1000)
    }

    // Called once per second; hides the card when the free period has run out
    private fun onCountdownTick(format: String?) {
        // Example: starting at 2,500 ms, the ticks leave 1,500 (shows 00:01), then 500 (00:00),
        // then -500, which stops the timer and hides the card.
        remainingMillis -= 1000
        if (remainingMillis < 0) {
            countdownTimer!!.stop()
            ViewBatchUtils.setVisibility(View.GONE, container)
        } else {
            ViewBatchUtils.setTextCharSequence(
                StringUtils.format(format, formatTime(remainingMillis / 1000)),
                durationText
            )
        }
    }

    /**
     * Takes seconds, e.g. 3725 gives 1 h, 2 min, 5 s and returns "01:02:05". 125 returns "02:05"
     * because the hour part is dropped when zero.
     */
    fun formatTime(remainingTime: Long): String {
        val hour = remainingTime / 3600
        val min = (remainingTime % 3600) / 60
        val sec = remainingTime % 60
        // Pads each part to at least two digits, and hours of 100 or more print in full.
        val df = DecimalFormat("00")
        val hourString = df.format(hour)
        val minString = df.format(min)
        val secString = df.format(sec)
        return if (hour > 0) "$hourString:$minString:$secString" else "$minString:$secString"
    }
}
