/*
 * Marker interface for the device-ID binder service, adding nothing to IInterface.
 */
package com.ixtatix.tme.star.deviceid2;

import android.os.IInterface;

public interface IDeviceIdService extends IInterface {
}
