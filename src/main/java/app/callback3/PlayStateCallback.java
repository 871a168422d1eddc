package app.callback3;

import app.bus.Event;

/**
 * 播放状态 + 缓冲状态回调。
 */
public interface PlayStateCallback extends Event {

    /** 播放结果通知 */
    void onPlayResult(boolean success, String msg);

    /** 播放器缓冲状态变化 */
    void onBufferingChanged(boolean isBuffering);
}
