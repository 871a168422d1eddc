/*
 * Deprecated event type covering an FM stream's lifecycle: content updates with a play flag, next
 * and previous, start and stop, buffering, seek completion, a PlayDelegate error code, and
 * switching to new content.
 */
package app.base.task;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import app.bus.Event;

@Deprecated
public interface FmListener extends Event {
    void onFmUpdate(FMContent content, boolean isPlay);
    void onFmNext();
    void onFmPrevious();
    void onFmStop();
    void onFmStart(FMContent content);
    void onFmBuffering();
    void onFmSeekComplete();
    void onFmError(PlayDelegate.ErrorCode error);
    void onFmSwitch(FMContent content);
}
