/*
 * Returns the asyncId held by the shared CoreState instance, taken under the CoreState.class lock,
 * and turns a null asyncId into an empty string.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class AsyncIdSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState coreState;
        synchronized (CoreState.class) {
            coreState = CoreState.instance;
        }
        String result = coreState.asyncId;
        if (result == null) {
            result = "";
        }
        return result;
    }
}
