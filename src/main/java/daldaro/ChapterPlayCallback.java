/*
 * Event-bus callback for chapter playback: buffering, preparation, progress, play state, seek,
 * speed, errors, completion, and the chapter list once it is loaded.
 */
package daldaro;

import androidx.annotation.Nullable;

import app.bus.Event;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public interface ChapterPlayCallback extends Event {
    void onBufferingChanged(boolean isBuffering);

    void onPrepared();

    void onProgressChanged(int position, int bufferForPlayedSecond, int totalDuration);

    /**
     * The list may be null, so implementers must handle that case, while loadLocal and index still
     * arrive with it.
     */
    void onChaptersLoaded(boolean loadLocal, @Nullable List<ChapterBean> list, int index);

    void onError(PlayDelegate.ErrorCode errorCode, long bookId, long itemId);

    void onPlayCompleted();

    void onPlayStateChanged(boolean isPlaying);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onSeekComplete();

    void onSpeedChanged(float speed);

    void onPositionChanged(int i);
}
