/*
 * Event type that delivers a StartUpConfig.
 */
package app.base.task;

import app.bus.Event;

import cn.zenrevik.base.bean.quku.StartUpConfig;

public interface StartUpListener extends Event {
    void onStartUpConfig(StartUpConfig config);
}
