/*
 * Runs CoreState.prepareIds() on the shared instance, read under the CoreState.class lock, and
 * supplies an empty string as its value.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class IdPrepareSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState core;
        synchronized (CoreState.class) {
            core = CoreState.instance;
        }
        core.prepareIds();
        return "";
    }
}
