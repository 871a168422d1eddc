/*
 * Callback interface whose one method hands a WeCarStartStopEvent to the implementer.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarStartStopEvent;

public interface WeCarStartStopEventListener {
    void onStartStopEvent(WeCarStartStopEvent weCarStartStopEvent);
}
