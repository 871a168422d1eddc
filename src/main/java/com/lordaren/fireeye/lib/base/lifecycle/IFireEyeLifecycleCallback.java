/*
 * Base for one callback object that receives both background and foreground changes; subclasses
 * implement the two hooks, and final accessors store an IStateObserver reference.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

/**
 * Lifecycle callback
 */
public abstract class IFireEyeLifecycleCallback {
    private IStateObserver stateObserver;

    public abstract void onBackground();

    public abstract void onForeground();

    public final IStateObserver getStateObserver$lib_base_release() {
        return this.stateObserver;
    }

    public final void setStateObserver$lib_base_release(IStateObserver iStateObserver) {
        this.stateObserver = iStateObserver;
    }
}
