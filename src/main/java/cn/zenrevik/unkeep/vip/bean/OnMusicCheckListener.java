/*
 * Callback for a music check: it either passes or is refused with a PlayDelegate error code.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.service.PlayDelegate;

public interface OnMusicCheckListener {
    void onCheckPassed();

    void onCheckRefused(PlayDelegate.ErrorCode errorCode);
}
