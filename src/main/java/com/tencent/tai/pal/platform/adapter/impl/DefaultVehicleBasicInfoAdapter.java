/*
 * Implements VehicleBasicInfoAdapter so that only getVehicleModel completes normally, returning
 * null. Every other override throws IllegalStateException with no message, covering identifiers,
 * speed, gear, seat belts, channel, day-night mode, the permanent partition path and both listener
 * pairs. The constructor ignores its Context.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.vehiclebasicinfo.VehicleBasicInfoAdapter;

public class DefaultVehicleBasicInfoAdapter extends VehicleBasicInfoAdapter {


    public DefaultVehicleBasicInfoAdapter(Context context) {
    }

    @Override
    public String getVehicleId() {
        throw new IllegalStateException();
    }

    @Override
    public String getDeviceId() {
        throw new IllegalStateException();
    }

    /**
     * Returns null instead of throwing, unlike the rest of this class, so callers must null-check
     * the model rather than catch an exception.
     */
    @Override
    public String getVehicleModel() {
        return null;
    }

    @Override
    public VehicleSpeed getSpeed() {
        throw new IllegalStateException();
    }

    @Override
    public int getGear() {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnVehicleSpeedListener(VehicleSpeedListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnVehicleSpeedListener(VehicleSpeedListener listener) {
        throw new IllegalStateException();
    }

    /**
     * Throws for any seat index, so belt state cannot be read for any seat through this class.
     */
    @Override
    public boolean getSeatBeltBuckled(int seat) {
        throw new IllegalStateException();
    }

    @Override
    public String getChannel() {
        throw new IllegalStateException();
    }

    @Override
    public int getDayNightMode() {
        throw new IllegalStateException();
    }

    @Override
    public String getPermanentPartitionPath() {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        throw new IllegalStateException();
    }

}
