/*
 * Abstract Binder base for an in-process ZuiDeviceIdInterface implementation.
 */
package com.ixtatix.tme.star.zuiid;

import android.os.Binder;

public abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceIdInterface {
    public static final int defaultValue = 0;
}
