/*
 * Plays one URL at a time through MediaPlayer, with all shared state changed on the main thread.
 * playAudio drops any pending preparation and any playing player, optionally takes audio focus,
 * and builds a player whose error and completion callbacks tear everything down. It then prepares
 * the player on the IO dispatcher through a CancellableAction, and onFinish either starts it or
 * releases it. currentUrl, curHolder, currentAction and the focus fields are shared between
 * playAudio, the player callbacks and stopPlayAndRelease, which is the common teardown path.
 */
package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import app.log.LogManager
import cn.zenrevik.base.thread.KwThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SysMediaPlayHelper {

    /**
     * onError covers focus failure, player creation failure, prepare failure and runtime errors,
     * and onCancel covers a preparation that was cancelled. onStop comes only from
     * stopPlayAndRelease, for a player that had already started.
     */
    interface PlayListener {
        fun onError()
        fun onStop()
        fun onComplete()
        fun onCancel()
        fun onStart()
    }

    /**
     * Carries the player, url and listener through the async prepare; error is set on the IO
     * thread when setDataSource or prepare throws.
     */
    class PlayRequest(val player: MediaPlayer, val url: String, val listener: PlayListener?) {
        var error = false
    }

    /**
     * Holds the started player and the listener that must receive onStop when it is torn down.
     */
    class CurPlayerHolder(val player: MediaPlayer?, val listener: PlayListener?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurPlayerHolder) return false
            if (player != other.player) return false
            if (listener != other.listener) return false
            return true
        }

        override fun hashCode(): Int {
            var result = player?.hashCode() ?: 0
            result = 31 * result + (listener?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CurPlayerHolder(player=$player, onListener=$listener)"
        }
    }

    /**
     * URL of the request being prepared, used to drop a repeated playAudio for the same URL;
     * cleared in onFinish only if no newer URL replaced it.
     */
    private var currentUrl: String? = null
    private var curHolder: CurPlayerHolder? = null
    private var currentAction: CancellableAction<PlayRequest>? = null
    private var audioFocusManager: KwSysMediaPlayerAudioFocusManager? = null
    private var audioFocusListener: KwSysMediaPlayerAudioFocusManager.FocusStrategy? = null

    /**
     * Returns null when there is no AudioManager or when building the player throws. A failure to
     * set audio attributes is only logged and the player is still returned.
     */
    private fun getPlayer(
        url: String,
        context: Context,
        listener: PlayListener?
    ): MediaPlayer? {
        MainThreadUtils.assertMainThread { "SysMediaPlayHelper#getPlayer() must call in Main thread" }
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return null
            val playerLoadMusic = MediaPlayer().apply {
                val audioSessionId = audioManager.generateAudioSessionId()
                setAudioSessionId(audioSessionId)
                try {
                    setAudioAttributes(AudioAttributesUtils.getAttributes())
                } catch (th: Throwable) {
                    LogManager.error("SysMediaPlayHelper", "setAudioAttribute error ${th.message}")
                }
                setOnErrorListener { mp, what, extra ->
                    onPlayerError(listener, url, mp, what, extra)
                }
                setOnCompletionListener { mp ->
                    onPlayerCompletion(listener, url, mp)
                }
            }
            return playerLoadMusic
        } catch (e: Exception) {
            LogManager.debug("SysMediaPlayHelper", "getPlayer e:$e")
            return null
        }
    }

    /**
     * Returning false makes MediaPlayer also invoke the completion listener, so onPlayerCompletion
     * runs as well and the listener receives onComplete after onError.
     */
    private fun onPlayerError(
        listener: PlayListener?,
        url: String,
        player: MediaPlayer,
        what: Int,
        extra: Int
    ): Boolean {
        stopPlayAndRelease()
        listener?.onError()
        LogManager.debug(
            "SysMediaPlayHelper",
            "error-url:$url what:$what extra:$extra"
        )
        return false
    }

    private fun onPlayerCompletion(
        listener: PlayListener?,
        url: String,
        player: MediaPlayer
    ) {
        stopPlayAndRelease()
        listener?.onComplete()
        LogManager.debug(
            "SysMediaPlayHelper",
            "complete:$url"
        )
    }

    /**
     * stop throws on a player that is not in a stoppable state, so that error is ignored, and the
     * slow release is moved off the caller thread.
     */
    private fun releasePlayer(player: MediaPlayer?) {
        LogManager.debug("SysMediaPlayHelper", "releasePlayer player:$player")
        if (player == null) return
        try {
            player.stop()
        } catch (e: Exception) {
            // do nothing
        }
        KwThreadPool.post {
            try {
                player.release()
                LogManager.debug("SysMediaPlayHelper", "releasePlayer-finish")
            } catch (e: Exception) {
                LogManager.debug("SysMediaPlayHelper", "releasePlayer e:$e")
            }
        }
    }

    /**
     * Safe to call repeatedly; it does nothing once the manager is null.
     */
    private fun releaseAudioFocus() {
        audioFocusManager?.release()
        audioFocusManager = null
        audioFocusListener = null
    }

    /**
     * Reports false when nothing has started or when the player call throws, for example after it
     * was released.
     */
    fun isPlaying() = try {
        curHolder?.player?.isPlaying ?: false
    } catch (e: Throwable) {
        LogManager.debug("SysMediaPlayHelper", "isPlaying e:$e")
        false
    }

    fun playAudio(url: String, context: Context, listener: PlayListener?) {
        playAudio(url, context, listener, null)
    }

    fun playAudio(
        url: String,
        context: Context,
        listener: PlayListener?,
        focusStrategy: KwSysMediaPlayerAudioFocusManager.FocusStrategy?
    ) {
        MainThreadUtils.runOnMain {
            LogManager.debug(
                "SysMediaPlayHelper",
                "playAudio url:$url hasStrategy:${focusStrategy != null} "
                        + "Thread:${Thread.currentThread().name}"
            )
            // Calling playAudio("a") twice while "a" is still preparing ignores the second call.
            // Calling it with "b", or with "a" after preparation finished, restarts playback.
            if (url == currentUrl && currentAction?.isRunning() == true) {
                LogManager.debug("SysMediaPlayHelper", "playAudio -isDoing")

                return@runOnMain //正在处理相同url
            }
            currentUrl = url
            // Cancelling first lets the old action's onFinish take its cancel branch, which
            // releases its own player and calls onCancel.
            currentAction?.cancel()
            currentAction = null
            stopPlayAndRelease()

            val effectiveFocusStrategy = focusStrategy
            audioFocusListener = effectiveFocusStrategy
            // Focus is requested before any player exists, so a refusal reports onError with
            // nothing to release.
            if (effectiveFocusStrategy != null) {
                val audioFocusManager = KwSysMediaPlayerAudioFocusManager()
                val success = audioFocusManager.requestAudioFocus(context, effectiveFocusStrategy)
                if (!success) {
                    audioFocusListener = null
                    this.audioFocusManager = null
                    listener?.onError()
                    LogManager.debug("SysMediaPlayHelper", "playAudio -requestAudioFocus failed")
                    return@runOnMain
                }
                this.audioFocusManager = audioFocusManager
            }

            val afterExecute = getPlayer(url, context, listener)

            if (afterExecute == null) {
                releaseAudioFocus()
                listener?.onError()
                LogManager.debug("SysMediaPlayHelper", "playAudio -getPlayer null")
                return@runOnMain
            }
            val playRequest = PlayRequest(afterExecute, url, listener)
            // Captured so that a cancelled request releases focus only if no newer playAudio call
            // has since installed its own manager.
            val requestFocusManager = this.audioFocusManager
            currentAction = CancellableAction()
            currentAction?.start {
                // setDataSource and prepare block, so they run on IO; exceptions are flagged
                // instead of thrown so that onFinish still receives the request.
                withContext(Dispatchers.IO) {
                    try {
                        afterExecute.setDataSource(url)
                        afterExecute.prepare()
                    } catch (e: Exception) {
                        playRequest.error = true
                    }
                    playRequest
                }
            }?.onFinish { request: PlayRequest?, isCancel: Boolean ->
                LogManager.debug(
                    "SysMediaPlayHelper",
                    "playAudio -url:$url isCancel:$isCancel isError:${request?.error ?: ""}"
                )
                // Cancelled, failed and prepared requests each end differently, and only a
                // prepared request becomes curHolder.
                if (isCancel) {
                    releasePlayer(request?.player)
                    if (audioFocusManager === requestFocusManager) {
                        releaseAudioFocus()
                    }
                    request?.listener?.onCancel()
                } else if (request?.error == true) {
                    releasePlayer(request.player)
                    releaseAudioFocus()
                    request.listener?.onError()
                } else {
                    listener?.onStart()
                    // Setting curHolder makes this player the one that isPlaying checks and that
                    // stopPlayAndRelease stops.
                    curHolder = CurPlayerHolder(request?.player, listener)
                    curHolder?.player?.start()
                }
                if (request?.url == currentUrl) {
                    currentUrl = null
                }
            }
        }
    }

    fun stopPlayAndRelease() {
        // curHolder is cleared before onStop so that a listener calling back in finds nothing to
        // stop. Cancelling currentAction also sends any pending preparation through its onCancel
        // path.
        MainThreadUtils.runOnMain {
            LogManager.debug(
                "SysMediaPlayHelper", "stopPlayAndRelease"
            )
            val tmp = curHolder
            curHolder = null
            tmp?.listener?.onStop()
            releasePlayer(tmp?.player)
            releaseAudioFocus()
            currentAction?.cancel()
            currentAction = null
        }
    }
}
