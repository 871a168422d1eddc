/*
 * Playback callback with one more error event that also carries a fromUser flag.
 */
package daldaro;

import cn.zenrevik.service.PlayDelegate;

public interface ChapterPlayErrorCallback extends ChapterPlayCallback {
    void onErrorDetailed(PlayDelegate.ErrorCode errorCode, boolean fromUser, long bookId, long itemId);
}
