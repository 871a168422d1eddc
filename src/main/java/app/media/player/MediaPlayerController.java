/*
 * Player contract: start playback, query whether it is playing, get a non-null PlaySession through
 * getRenderer, play an album's track list with start, end and number values, register a
 * PlayerListener, and release resources.
 */
package app.media.player;

import androidx.annotation.NonNull;

import app.model2.PlaySession;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

/**
 * 播放器抽象接口
 */
public interface MediaPlayerController {

    // ==================== 基础控制 ====================
    void start();

    boolean isPlaying();

    /**
     * Callers may rely on a non-null session; an implementation must not return null.
     */
    @NonNull
    PlaySession getRenderer();

    // ==================== 数据加载 ====================
    boolean playAlbum(AlbumInfo item, List<Music> musics, int start, int end, int number);

    // ==================== 事件监听 ====================
    void setListener(PlayerListener listener);

    // ==================== 资源管理 ====================
    void release();

    // ==================== 内部监听器接口 ====================
    interface PlayerListener {
        /**
         * Carries no arguments, so a receiver must query the controller for the current state.
         */
        void onPlayerEvent();
    }
}
