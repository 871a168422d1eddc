package com.ixtatix.tme.star.a;

import com.ixtatix.tme.star.al.ReadyCallback;

/**
 * Registered by EvroniaSdkImpl.init after the core starts; onReady takes no action, so readiness
 * changes no state here.
 */
public final class ReadyListener implements ReadyCallback {

    public final EvroniaState state;

    public ReadyListener(EvroniaState s) {
        this.state = s;
    }

    @Override
    public void onReady() {

    }
}
