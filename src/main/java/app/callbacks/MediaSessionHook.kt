/*
 * Default hooks for a MediaSession service: most methods return fixed defaults or forward to the
 * KwMediaSessionService singleton, and impl is an instance that overrides nothing. Player status
 * is mapped to numeric state codes. getSendImageUrl keeps the last song and a recorded name in
 * companion state that every implementation shares.
 */
package app.callbacks

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.mediaSession.KwMediaSessionService
import cn.zenrevik.mod.playcontrol.PlayerState

/**
 * 媒体会话服务扩展点
 * 用于自定义 MediaSession 的元数据、状态和服务回调
 */
interface MediaSessionHook {
    fun isPlayable(): Boolean = false

    /** 是否活跃 */
    fun isActive(): Boolean = false

    /** 是否启用会话 */
    fun isSessionEnabled(): Boolean = true

    /** 是否支持歌曲收藏评分 */
    fun isRatingEnabled(): Boolean = true

    /** 填充元数据 */
    fun fillMetadata(builder: MediaMetadataCompat.Builder) {}

    fun initPlayer() {
        KwMediaSessionService.connectMediaBrowser()
    }

    fun getPlaybackActions(state: Int): Long = KwMediaSessionService.getActionCode(state)

    /** 获取额外数据 */
    fun getPlaybackExtras(): Bundle? = null

    /** 播放状态 → PlaybackState 状态码 */
    fun getPlaybackStateCode(state: PlayerState): Int {
        // Every non-playing status, including INIT and FAILED, maps to the same code 2, so a stop
        // and a failure are reported alike; any status not listed falls to 0.
        return when (state.getStatus()) {
            PlayerState.Status.STOP,
            PlayerState.Status.PAUSE,
            PlayerState.Status.INIT,
            PlayerState.Status.FAILED -> 2
            PlayerState.Status.PLAYING -> 3
            PlayerState.Status.BUFFERING -> 6  // STATE_BUFFERING バッファリング
            else -> 0
        }
    }

    /** 会话初始化回调 */
    fun onCommand(service: KwMediaSessionService, extras: Bundle?, compat: MediaSessionCompat?) {}

    /** 映射媒体键码 */
    fun mapMediaKeyCode(keyCode: Int): Int {
        // Only 0x56 is rewritten, to 127; any other key code passes through unchanged.
        return if (keyCode == 0x56) 127 else keyCode
    }

    /** 服务绑定回调 */
    fun onServiceCreate(service: KwMediaSessionService) {}

    /** 同一首歌再次调用且文本已变化时返回之前记录的文本，否则返回 null */
    fun getSendImageUrl(music: Music?): String? {
        if (music == null || music.name.isNullOrEmpty()) return null
        // Trace: song A named "X" stores A and "X" and returns null; A again named "Y" returns
        // "X"; A named "X" returns null. currentText is set only when the song changes, so it
        // keeps the first name seen for that song.
        return if (music.isSameMusic(currentMusic)) {
            val text = currentText
            currentMusic = music
            if (text != null && text != music.name) text else null
        } else {
            currentMusic = music
            currentText = music.name
            null
        }
    }

    fun setPlayingFlag(muted: Boolean) {
        KwMediaSessionService.getInstance()?.setActive(muted)
    }

    /** 服务销毁回调 */
    fun onServiceDestroy(service: KwMediaSessionService) {}

    /** 准备播放回调 */
    fun notifyRealPlay() {}

    fun setMode(position: Int) {
        KwMediaSessionService.getInstance()?.setRepeatMode(position)
    }

    fun setValue(show: Boolean) {
        KwMediaSessionService.getInstance()?.refreshMetadata(show)
    }

    companion object {
        private var currentMusic: Music? = null
        private var currentText: String? = null

        val impl: MediaSessionHook = object : MediaSessionHook {}
    }
}
