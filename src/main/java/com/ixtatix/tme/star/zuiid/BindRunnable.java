/*
 * Deferred bind step: when run, it reads the callback's current ZuiServiceBinder and calls
 * bindService on it, and does nothing if no binder is set yet.
 */
package com.ixtatix.tme.star.zuiid;

public final class BindRunnable implements Runnable {
    public final ZuiBindCallback callback;

    @Override
    public final void run() {
        ZuiServiceBinder binder = this.callback.serviceBinder;
        if (binder != null) {
            binder.bindService();
        }
    }

    public BindRunnable(ZuiBindCallback zuiBindCallback) {
        this.callback = zuiBindCallback;
    }
}
