/*
 * Base for code run when the application enters or exits the background: subclasses implement both
 * hooks, and final accessors hold an IStateObserver reference they cannot override.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

/**
 * Background callback of the application
 */
public abstract class IFireEyeBackgroundCallback {
    private IStateObserver stateObserver;

    public abstract void onEnterBackground();

    public abstract void onExitBackground();

    public final IStateObserver getStateObserver$lib_base_release() {
        return stateObserver;
    }

    public final void setStateObserver$lib_base_release(IStateObserver iStateObserver) {
        this.stateObserver = iStateObserver;
    }
}
