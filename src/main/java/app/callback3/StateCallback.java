package app.callback3;

import app.bus.Event;

/**
 * App 内统一状态回调。
 */
public interface StateCallback extends Event {

    /** 状态发生变化 */
    void onStateChanged();
}
