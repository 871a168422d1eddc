/*
 * Supplies CoreState.queryInstallId(); fetchValue11 passes it to IdCache, so the query runs only
 * when key 11 is not already cached.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class InstallIdSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState core;
        synchronized (CoreState.class) {
            core = CoreState.instance;
        }
        return core.queryInstallId();
    }
}
