/*
 * Always supplies an empty string; calling getClass() on a null CoreState.instance throws
 * NullPointerException before that.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class NoValueSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState core;
        synchronized (CoreState.class) {
            core = CoreState.instance;
        }
        core.getClass();
        return "";
    }
}
