/*
 * Marker binder interface for the ZUI device id service, implemented by ZuiDeviceIdProxy and
 * ZuiDeviceIdStub.
 */
package com.ixtatix.tme.star.zuiid;

import android.os.IInterface;

public interface ZuiDeviceIdInterface extends IInterface {
}
