/*
 * Callback interface whose single method receives a WeCarArriveEvent from whoever dispatches it.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarArriveEvent;

public interface WeCarArriveEventListener {
    void onArriveEvent(WeCarArriveEvent weCarArriveEvent);
}
