/*
 * Implements CabinKeyAdapter with both dispatcher methods throwing IllegalStateException. The
 * constructor takes a Context but keeps nothing, so instances hold no state.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.input.CabinKeyAdapter;

public class DefaultCabinKeyEventAdapter extends CabinKeyAdapter {
    public DefaultCabinKeyEventAdapter(Context context) {
    }

    @Override
    public void registerCabinKeyEventDispatcher(CabinKeyEventDispatcher dispatcher) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterCabinKeyEventDispatcher(CabinKeyEventDispatcher dispatcher) {
        throw new IllegalStateException();
    }
}
