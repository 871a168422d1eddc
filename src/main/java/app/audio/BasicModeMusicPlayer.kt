/*
 * Plays one URL at a time through a single shared MediaPlayer held by this singleton, and reports
 * PLAYING, STOP and DESTROY to an optional listener. The player is built in init. playUrl resets
 * it, sets the URL and starts asynchronous preparation, and the prepared callback then starts
 * playback. If the media server dies, the error handler releases the player and builds a new one,
 * keeping the listener across that release.
 */
package app.audio

import android.media.MediaPlayer
import app.log.LogManager
import cn.zenrevik.kwmusiccar.basic.player.BasicModePlayState

/**
 * 类描述：用于播放 http 音频, 基于 MediaPlayer
 */
object BasicModeMusicPlayer {

    private const val TAG = "BasicModeMusicPlayer"

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Counts rebuilds after a server death. Nothing resets it, so at most three rebuilds happen
     * for the life of the process.
     */
    private var errorRetryCount = 0

    var playStateListener: PlayStateListener? = null

    init {
        createPlayer();
    }

    fun createPlayer() {
        mediaPlayer = MediaPlayer().also { player ->
            player.setOnPreparedListener { mp ->
                mp.start()
                playStateListener?.onPlayStateChanged(BasicModePlayState.PLAYING)
            }
            player.setOnCompletionListener {
                it.stop()
                playStateListener?.onPlayStateChanged(BasicModePlayState.STOP)
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            player.setOnErrorListener { mp, what, extra ->
                LogManager.error(TAG, "play error, code: $what, extra: $extra")
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    //播放器已经死亡
                    val listener = playStateListener
                    // release() reports DESTROY and then clears the listener, so the listener is
                    // saved before the call and restored after it.
                    release();
                    playStateListener = listener
                    if (errorRetryCount < 3) {
                        createPlayer();
                        errorRetryCount++;
                    }
                } else {
                    // Any other error resets the player to idle, so the next playUrl can set a new
                    // source on the same instance.
                    mp?.reset()
                }
                true
            }
        }
    }

    fun pausePlayback() {
        mediaPlayer?.pause()
        playStateListener?.onPlayStateChanged(BasicModePlayState.STOP)
    }

    fun playUrl(onlineUrl: String): Boolean {
        LogManager.info(TAG, "MediaPlayer: $mediaPlayer")
        // mediaPlayer is null after release() or after a fourth server death, and this builds it
        // again.
        if (mediaPlayer == null) createPlayer()
        return try {
            mediaPlayer?.let {
                it.stop()
                // reset brings the player back to idle, which setDataSource requires, whatever
                // state the previous URL left it in.
                it.reset()
                it.setDataSource(onlineUrl)
                // prepareAsync returns at once, so true only means preparation has begun; PLAYING
                // is reported later by the prepared listener.
                it.prepareAsync()
                true
            } ?: false
        } catch (e: Exception) {
            LogManager.error(TAG, "play error, url: $onlineUrl, e: $e")
            false
        }
    }

    fun release() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
        playStateListener?.onPlayStateChanged(BasicModePlayState.DESTROY)
        playStateListener = null
    }

    fun stop() {
        mediaPlayer?.stop()
        playStateListener?.onPlayStateChanged(BasicModePlayState.STOP)
    }

    interface PlayStateListener {
        fun onPlayStateChanged(playState: BasicModePlayState)
    }

}
