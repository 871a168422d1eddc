package com.tencent.taes.framework.interfaces;

import com.tencent.taes.framework.bean.IPCEvent;

/**
 * Receives the events it subscribed to on the EventDispatcher.
 */
public interface IEventListener {

    void onEvent(IPCEvent event);
}
