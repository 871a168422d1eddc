/*
 * Implements VehicleRichInfoAdapter with every override throwing IllegalStateException.
 * Driving-control status and the driving-safety disclaimer text cannot be read, and listeners for
 * either cannot be registered or removed. The constructor stores its Context in a private field.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.vehiclerichinfo.VehicleRichInfoAdapter;

public class DefaultVehicleRichInfoAdapter extends VehicleRichInfoAdapter {
    private Context mContext;

    public DefaultVehicleRichInfoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void registerOnDrivingControlStatusChangeListener(DrivingControlStatusChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnDrivingControlStatusChangeListener(DrivingControlStatusChangeListener listener) {
        throw new IllegalStateException();
    }

    /**
     * Throws rather than returning a status code, so no driving-control value reaches the caller.
     */
    @Override
    public int getDrivingControlStatus() {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public String getDrivingSafetyDisclaimerInfo() {
        throw new IllegalStateException();
    }
}
