/*
 * Supplies empty default bodies for ChapterPlayErrorCallback playback events. The class is
 * abstract, so it cannot be created directly, and a concrete subclass supplies any interface
 * methods not implemented here.
 */
package app.player.listener;

import cn.zenrevik.bean.ChapterBean;

import cn.zenrevik.service.PlayDelegate;
import daldaro.ChapterPlayErrorCallback;

import java.util.List;

public abstract class PlayListenerStub implements ChapterPlayErrorCallback {
    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPositionChanged(int progress) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onProgressChanged(int progress, int duration, int bufferProgress) {

    }

    @Override
    public void onChaptersLoaded(boolean success, List<ChapterBean> chapters, int currentIndex) {

    }

    /**
     * The error hook here is onErrorDetailed. It carries a fromUser flag plus book and item ids
     * instead of play position and duration, and it is ignored unless overridden.
     */
    @Override
    public void onErrorDetailed(PlayDelegate.ErrorCode errorCode, boolean fromUser, long bookId, long itemId) {

    }
}
