/*
 * Base for code run when the application enters or exits the foreground: subclasses implement both
 * hooks, while final accessors keep an IStateObserver reference they cannot override.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

/**
 * Foreground callback of the application
 */
public abstract class IFireEyeForegroundCallback {
    private IStateObserver stateObserver;

    public abstract void onEnterForeground();

    public abstract void onExitForeground();

    public final IStateObserver getStateObserver$lib_base_release() {
        return this.stateObserver;
    }

    public final void setStateObserver$lib_base_release(IStateObserver iStateObserver) {
        this.stateObserver = iStateObserver;
    }
}
