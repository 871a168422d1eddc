package com.ixtatix.tme.star.zuiid;

import idcallback.IdCallback;

/**
 * The ZUI id source's side of the binding: holds the binder that BindRunnable starts, and reports a
 * failed bind to the id callback as "no ids".
 */
public final class ZuiBindCallback {
    public ZuiServiceBinder serviceBinder;
    public final IdCallback callback;

    public ZuiBindCallback(IdCallback idCallback) {
        this.callback = idCallback;
    }

    public final void onBindFailed() {
        if (this.callback != null) {
            this.callback.onResult(false, "", "", false);
        }
    }
}
