/*
 * Implements PowerAdapter with every override throwing IllegalStateException, so getPowerType,
 * getPowerInfo and the low-power listener hooks yield nothing. The constructor stores its Context
 * in a private field.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.power.PowerAdapter;
import com.tencent.tai.pal.power.PowerInfo;

public class DefaultPowerAdapter extends PowerAdapter {

    private Context mContext;

    public DefaultPowerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void registerOnPowerLevelLowListener(PowerLevelLowListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnPowerLevelLowListener(PowerLevelLowListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public int getPowerType() {
        throw new IllegalStateException();
    }

    /**
     * Throws for any minutes value, zero or negative included, without computing a projected
     * level.
     */
    @Override
    public int getPowerLevelAfterDriving(int minutes) {
        throw new IllegalStateException();
    }

    @Override
    public PowerInfo getPowerInfo() {
        throw new IllegalStateException();
    }
}
