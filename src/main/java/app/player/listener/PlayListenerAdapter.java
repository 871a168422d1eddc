/*
 * Gives every ChapterPlayCallback method an empty body. It can act as a do-nothing listener or be
 * subclassed to override only the events needed.
 */
package app.player.listener;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import daldaro.ChapterPlayCallback;

import java.util.List;

public class PlayListenerAdapter implements ChapterPlayCallback {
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

    /**
     * Progress, duration and buffer progress arrive together here, apart from onPositionChanged,
     * and both are ignored by default.
     */
    @Override
    public void onProgressChanged(int progress, int duration, int bufferProgress) {

    }

    @Override
    public void onChaptersLoaded(boolean success, List<ChapterBean> chapters, int currentIndex) {

    }

    /**
     * Errors are ignored too, so a subclass that needs failure handling must override this method.
     */
    @Override
    public void onError(PlayDelegate.ErrorCode errorCode, long playPosition, long duration) {

    }
}
