/*
 * Drives basic-mode playback through one shared object, and init must run first. init creates the
 * audio focus proxy, registers playUrl as the manager's callback and hooks the player's state
 * listener. play records the chosen index and type, then hands the song to BasicModePlayManager,
 * whose callback later delivers a URL string. playUrl requests audio focus before passing that URL
 * to BasicModeMusicPlayer. The playing flag follows player state changes and focus loss, and
 * release undoes the wiring.
 */
package playback

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils

import audiofocus.AudioFocusRequester
import basicmode.BasicModePlayManager
import app.ui.facade.UiBridge
import app.log.LogManager
import app.audio.BasicModeMusicPlayer
import app.playback3.ToastUtil

import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.basic.BasicModeMusicPlayType
import cn.zenrevik.kwmusiccar.basic.player.BasicModePlayState

object BasicModePlayHelper {
    private const val TAG = "BasicModePlayHelper"

    private var audioFocusProxy: AudioFocusRequester? = null

    var playStateListener: ((BasicModePlayState) -> Unit)? = null
    private var currentMusic: Music? = null
    var playing = false
    /**
     * -1 means nothing has been played yet; play reads this to decide what previousIndex becomes.
     */
    var currentIndex = -1
        private set
    var previousIndex = -1
        private set
    var playType = BasicModeMusicPlayType.BILLBOARD
        private set

    fun init(context: Context) {
        audioFocusProxy = UiBridge.createAudioFocusProxy(context)
        BasicModePlayManager.instance().setCallback { playUrl(it) }
        BasicModeMusicPlayer.playStateListener = playStateCallback
    }

    fun play(data: List<Music?>?, index: Int, type: BasicModeMusicPlayType = BasicModeMusicPlayType.BILLBOARD) {
        if (data.isNullOrEmpty()) {
            ToastUtil.postDefaultShow("暂时无法播放")
            return
        }
        // An out-of-range index is caught here and yields null, which leads to the toast branch
        // below. The type, current music and indexes are still updated first.
        val music = try {
            data[index]
        } catch (e: Exception) {
            null
        }
        playType = type
        currentMusic = music
        // On the first call currentIndex is still -1, so previousIndex takes the new index. For
        // example, playing 3 first gives previous 3 and current 3; then playing 5 gives previous 3
        // and current 5.
        previousIndex = if (currentIndex == -1) index else currentIndex
        currentIndex = index
        music?.also {
            // The running track is paused before the manager resolves the new song. Playback
            // resumes only when the manager's callback reaches playUrl.
            BasicModeMusicPlayer.pausePlayback()
            BasicModePlayManager.instance().playMusic(it)
        } ?: run {
            ToastUtil.postDefaultShow("暂时无法播放")
            LogManager.error(TAG, "play failed, music is null")
        }
    }

    fun stop() {
        playing = false
        BasicModeMusicPlayer.stop()
    }

    fun release() {
        BasicModePlayManager.instance().setCallback(null)
        // Any exception while tearing down is swallowed, so the remaining steps after a throwing
        // call are skipped.
        try {
            audioFocusProxy?.abandonFocus(audioFocusListener)
            audioFocusProxy = null
            BasicModeMusicPlayer.release()
            playStateListener = null
        } catch (ignored: Exception) {
        }
    }

    /**
     * True only when the song matches by rid and the player last reported playing.
     */
    fun isMusicPlaying(music: Music?): Boolean = isCurrentMusic(music) && playing

    /**
     * Compares by rid alone. When nothing is current and the argument is null, both sides are null
     * and this returns true.
     */
    fun isCurrentMusic(music: Music?): Boolean = currentMusic?.rid == music?.rid

    private fun dispatchPlayAction(action: String) {
        LogManager.debug(TAG, "dispatchPlayAction: $action")
        // A null proxy, before init or after release, makes this null, which counts as failure.
        if (audioFocusProxy?.requestFocus(audioFocusListener) != true) {
            ToastUtil.postDefaultShow("当前音源被其他占用，无法播放")
            LogManager.error(TAG, "dispatchPlayAction failed, request audio focus failed, mAudioFocusProxy: $audioFocusProxy")
        } else if (!BasicModeMusicPlayer.playUrl(action)) {
            ToastUtil.postDefaultShow("播放器错误，暂时无法播放")
        }
    }

    private fun playUrl(url: String?) {
        LogManager.debug(TAG, "play url: $url")
        if (TextUtils.isEmpty(url)) {
            ToastUtil.postDefaultShow("暂时无法播放")
        } else {
            // The emptiness check above guarantees url is non-null here.
            dispatchPlayAction(url!!)
        }
    }

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }

    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Every kind of focus loss, including the duckable one, pauses outright. Focus gain is
            // not handled, so playback does not resume by itself.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                playing = false
                BasicModeMusicPlayer.pausePlayback()
            }
        }
    }

    private val playStateCallback = object : BasicModeMusicPlayer.PlayStateListener {
        override fun onPlayStateChanged(state: BasicModePlayState) {
            when (state) {
                BasicModePlayState.IDLE -> {
                    playing = false
                    LogManager.debug(TAG, "onPlayStateChanged: IDLE")
                }

                BasicModePlayState.PLAYING -> {
                    playing = true
                    LogManager.debug(TAG, "onPlayStateChanged: PLAYING")
                }

                BasicModePlayState.STOP -> {
                    playing = false
                    LogManager.debug(TAG, "onPlayStateChanged: STOP")
                }

                BasicModePlayState.DESTROY -> {
                    playing = false
                    LogManager.debug(TAG, "onPlayStateChanged: DESTROY")
                }

                else -> {}
            }
            // Each state reaches the outside listener, including states the when above ignores.
            playStateListener?.invoke(state)
        }
    }
}
