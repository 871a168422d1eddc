package com.tencent.taes.remote.impl;

import android.os.IBinder;
import android.util.Pair;

/**
 * Base of the client side of a remote component API: holds the component's binder and the service
 * manager's binder, and is told when the component binder is replaced or lost.
 */
public abstract class BaseRemoteApi {

    protected IBinder mModuleBinder;

    protected final IBinder mServerBinder;

    protected BaseRemoteApi(IBinder moduleBinder, IBinder serverBinder) {
        mModuleBinder = moduleBinder;
        mServerBinder = serverBinder;
    }

    /**
     * The component's binder was (re)connected.
     */
    public void binderConnect(IBinder module) {
        mModuleBinder = module;
    }

    /**
     * The component's binder is gone.
     */
    public void binderDisConnect() {
        mModuleBinder = null;
    }

    /**
     * @return the component name and the binder (Stub) class this API needs
     */
    public abstract Pair<String, String> subscribeModuleBinder();
}
