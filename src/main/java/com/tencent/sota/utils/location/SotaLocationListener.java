/*
 * Callback for location updates parsed into a SotaLocationBean, and for changes in whether GPS is
 * supported and enabled.
 */
package com.tencent.sota.utils.location;

import android.support.annotation.Keep;

@Keep
public interface SotaLocationListener {

    /**
     * 定位回调
     *
     * @param bean 定位结果
     */
    void onLocationChange(SotaLocationBean bean);

    void onGpsStatusChange(boolean supported, boolean enabled);
}
