/*
 * Process-wide singleton that takes location data as a JSON string, parses it into a
 * SotaLocationBean and hands that same bean to every registered listener. Listeners live in a
 * copy-on-write list, so registering or removing one during a dispatch does not disturb the
 * iteration in progress.
 */
package com.tencent.sota.utils.location;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.sota.utils.JsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class SotaLocationManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static class InstanceHolder {

        private static final SotaLocationManager instance = new SotaLocationManager();
    }

    public static SotaLocationManager getInstance() {
        return InstanceHolder.instance;
    }

    private List<SotaLocationListener> mLocationListeners = new CopyOnWriteArrayList<>();

    public void onLocationChange(String data) {
        // Skips parsing entirely when no listener is registered or the string is null or empty.
        if(mLocationListeners.size() == 0 || TextUtils.isEmpty(data)) {
            return;
        }

        try {
            SotaLocationBean bean = JsonUtils.fromJson(data, SotaLocationBean.class);
            // A null parse result drops the update. Any exception from parsing or from a listener
            // ends the dispatch, so listeners after a throwing one miss this update.
            if(bean == null) {
                return;
            }

            for (SotaLocationListener listener : mLocationListeners) {
                listener.onLocationChange(bean);
            }
        } catch (Exception e) {

        }
    }

    public void registerLocationInfoListener(SotaLocationListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicate registrations are ignored, so each listener receives a given update at most
        // once.
        if(mLocationListeners.contains(listener)) {
            return;
        }
        mLocationListeners.add(listener);
    }

    public void unregisterLocationInfoListener(SotaLocationListener listener) {
        if (listener == null) {
            return;
        }
        mLocationListeners.remove(listener);
    }
}
