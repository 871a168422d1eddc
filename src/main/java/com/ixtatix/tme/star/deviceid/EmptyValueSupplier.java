/*
 * Always supplies an empty string, but still reads CoreState.instance; calling getClass() on a
 * null instance throws NullPointerException first.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;

public final class EmptyValueSupplier implements ValueSupplier {

    @Override
    public final String get() {
        CoreState q2;
        synchronized (CoreState.class) {
            q2 = CoreState.instance;
        }
        q2.getClass();
        return "";
    }
}
