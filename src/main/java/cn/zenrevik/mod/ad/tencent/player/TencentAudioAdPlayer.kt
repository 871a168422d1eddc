/*
 * Plays a cached audio ad through one Android MediaPlayer and reports its lifecycle to optional
 * callbacks. play() resolves the entity to a file path via AdMediaCache, loads it and prepares
 * asynchronously. When preparation finishes, playback starts, a 500 ms progress poll begins on the
 * main dispatcher, and then the prepared listener is notified. Errors and completion stop the poll
 * and notify their listeners, and release() drops the player so the next play() builds a fresh
 * one. Each callback reads its listener field only when it fires, so a listener set after play()
 * is still used.
 */
package cn.zenrevik.mod.ad.tencent.player

import android.media.MediaPlayer
import android.util.Log
import app.ad2.BelreTorEntity
import app.adcache.AdMediaCache
import app.adconfig.Playback
import cn.zenrevik.base.util.AudioAttributesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 广告播放器
 */
class TencentAudioAdPlayer : Playback<BelreTorEntity> {

    private var mediaPlayer : MediaPlayer? = null

    private val scope = CoroutineScope(Dispatchers.Main)
    private var progressJob: Job? = null

    private var preparedListener: Playback.Listener? = null

    private var errorListener: Playback.ProgressCallback? = null
    private var completionListener: Playback.CompletionCallback? = null
    private var progressListener : Playback.ProgressListener? = null

    /**
     * Failure to apply audio attributes is logged and ignored, so the player still works with its
     * default attributes.
     */
    private fun createPlayer() : MediaPlayer {
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(AudioAttributesUtils.getAttributes())
        } catch (throwable: Throwable) {
            Log.e("TencentAudioAdPlayer", "setAudioAttribute error ${throwable.message}")
        }
        player.setOnPreparedListener {
            onPrepared(it)
        }
        player.setOnErrorListener { mp, what, extra ->
            onError(mp, what, extra)
        }
        player.setOnCompletionListener {
            onCompletion(it)
        }
        return player
    }

    private fun onPrepared(player: MediaPlayer) {
        Log.i("TencentAudioAdPlayer", "onPrepared")
        player.start()
        startProgressUpdates()
        preparedListener?.onChanged(this)
    }


    private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.i("TencentAudioAdPlayer", "onError what: $what extra: $extra")
        cancelProgressUpdates()
        errorListener?.onProgress(this, what, extra)
        // Returning false tells MediaPlayer the error was not handled, which makes it invoke the
        // completion listener afterwards as well.
        return false
    }

    private fun onCompletion(player: MediaPlayer) {
        Log.i("TencentAudioAdPlayer", "onCompletion")
        cancelProgressUpdates()
        completionListener?.onComplete(this)
    }

    private fun startProgressUpdates() {
        // Cancelling first keeps at most one poller running.
        cancelProgressUpdates()
        progressJob = scope.launch {
            // The loop ends by itself once playback stops, such as after stop() or release(),
            // because isPlaying() then reads false.
            while (isActive && isPlaying()) {
                mediaPlayer?.let {
                    progressListener?.onProgress(this@TencentAudioAdPlayer, it.currentPosition, it.duration)
                }
                delay(500)
            }
        }
    }

    private fun cancelProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    override fun play(entity: BelreTorEntity) : Int {
        val player = mediaPlayer ?: createPlayer()
        mediaPlayer = player
        // Returns 0 once preparation has been requested, and 1 if resolving the path or loading
        // the source threw.
        var result = 1
        try {
            val filePath = AdMediaCache.INSTANCE.describe(entity)
            Log.i("TencentAudioAdPlayer", "filePath: $filePath")
            player.setDataSource(filePath)
            player.prepareAsync()
            result = 0
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
        return result
    }


    override fun stop() {
        mediaPlayer?.stop()
    }

    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    fun setErrorListener(callback: Playback.ProgressCallback?) {
        this.errorListener = callback
    }

    fun setCompletionListener(callback: Playback.CompletionCallback?) {
        this.completionListener = callback
    }

    fun setPreparedListener(listener: Playback.Listener?) {
        this.preparedListener = listener
    }

    fun setProgressListener(listener : Playback.ProgressListener?) {
        this.progressListener = listener
    }

    companion object

}
