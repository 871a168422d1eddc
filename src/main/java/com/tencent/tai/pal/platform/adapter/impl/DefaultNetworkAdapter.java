/*
 * Implements NetworkAdapter for network queries, radio toggles and listener hooks, but every
 * override throws an IllegalStateException with no message. The availability, signal-strength,
 * active-type and connection-state queries return nothing. enableMobileNetwork and enableWifi
 * change nothing, and each register or unregister call fails before touching its listener. The
 * constructor keeps the given Context in a private field.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.network.NetworkAdapter;

public class DefaultNetworkAdapter extends NetworkAdapter {

    private Context mContext;

    public DefaultNetworkAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        throw new IllegalStateException();
    }

    /**
     * Throws for any networkType value, so no signal-strength float is produced whatever type is
     * asked for.
     */
    @Override
    public float getNetworkSignalStrength(int networkType) {
        throw new IllegalStateException();
    }

    /**
     * Throws instead of returning false, so a caller cannot learn from a return value whether the
     * settings page opened and must catch the exception.
     */
    @Override
    public boolean jumpToNetworkSettingPage() {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnNetworkSignalStrengthChangeListener(NetworkSignalStrengthChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnNetworkSignalStrengthChangeListener(NetworkSignalStrengthChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public int getActiveNetworkType() {
        throw new IllegalStateException();
    }

    @Override
    public int getMobileConnectionState() {
        throw new IllegalStateException();
    }

    @Override
    public int getWifiConnectionState() {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnActiveNetworkTypeChangeListener(ActiveNetworkTypeChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnActiveNetworkTypeChangeListener(ActiveNetworkTypeChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnNetworkAvailabilityChangeListener(NetworkAvailabilityChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnNetworkAvailabilityChangeListener(NetworkAvailabilityChangeListener listener) {
        throw new IllegalStateException();
    }

    /**
     * Both radio toggles throw for true and false alike, so no result code is returned and this
     * class changes no radio state.
     */
    @Override
    public int enableMobileNetwork(boolean enable) {
        throw new IllegalStateException();
    }

    @Override
    public int enableWifi(boolean enable) {
        throw new IllegalStateException();
    }
}
