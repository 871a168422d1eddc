/*
 * Contract for registering an IStateObserver permanently or bound to an Android LifecycleOwner,
 * and for removing it again.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * Way to add a listener
 */
public interface IStateObservable {
    void observeForever(IStateObserver iStateObserver);

    void observeWithLifecycle(LifecycleOwner lifecycleOwner, IStateObserver iStateObserver);

    void removeObserver(IStateObserver iStateObserver);
}
