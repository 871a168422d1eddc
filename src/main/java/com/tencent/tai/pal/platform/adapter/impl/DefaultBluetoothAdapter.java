/*
 * Implements BluetoothAdapter with no override completing normally. Connection state, device MAC
 * and name, listener registration and enableBluetooth each throw an IllegalStateException with no
 * message. The constructor only stores the given Context.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.bluetooth.BluetoothAdapter;

public class DefaultBluetoothAdapter extends BluetoothAdapter {
    private Context mContext;

    public DefaultBluetoothAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getConnectionState() {
        throw new IllegalStateException();
    }

    @Override
    public String getDeviceMac() {
        throw new IllegalStateException();
    }

    @Override
    public String getDeviceName() {
        throw new IllegalStateException();
    }

    /**
     * Registration throws before the listener is kept, so no connection-state callbacks can arrive
     * through this class.
     */
    @Override
    public void registerOnDeviceConnectionStateChange(DeviceConnectionStateListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnDeviceConnectionStateChange(DeviceConnectionStateListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public int enableBluetooth(boolean enable) {
        throw new IllegalStateException();
    }
}
