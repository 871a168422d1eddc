/*
 * Supplies CoreState.querySerialId(); SharedIdStore.fetchValue10 uses it to fill key 10 when the
 * serial-id switch is on.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class SerialIdSupplier implements ValueSupplier {
    @Override
    public final String get() {
        CoreState core;
        synchronized (CoreState.class) {
            core = CoreState.instance;
        }
        return core.querySerialId();
    }
}
