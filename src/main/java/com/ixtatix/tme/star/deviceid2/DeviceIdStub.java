/*
 * Abstract Binder base for the service interface; it adds only a constant zero code.
 */
package com.ixtatix.tme.star.deviceid2;

import android.os.Binder;

public abstract class DeviceIdStub extends Binder implements IDeviceIdService {
   public static final int DEFAULT_CODE;

   static {
      DEFAULT_CODE = 0;
   }
}
