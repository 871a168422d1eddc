/*
 * Supplies CoreState.queryDeviceId() from the shared CoreState instance, which is read under the
 * CoreState.class lock.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class DeviceIdSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState core;
        synchronized (CoreState.class) {
            core = CoreState.instance;
        }
        return core.queryDeviceId();
    }
}
