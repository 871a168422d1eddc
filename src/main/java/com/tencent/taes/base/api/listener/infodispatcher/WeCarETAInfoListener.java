/*
 * Callback interface handed a WeCarEtaInfo through its one method.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarEtaInfo;

public interface WeCarETAInfoListener {
    void onETAInfoChanged(WeCarEtaInfo weCarEtaInfo);
}
