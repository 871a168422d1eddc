/*
 * Runnable that binds the listener's connector if one is set; a null connector makes the run a
 * no-op.
 */
package com.ixtatix.tme.star.deviceid2;

public final class DeviceIdBindTask implements Runnable {
   public final DeviceIdListener manager;
   public DeviceIdBindTask(DeviceIdListener androidSdkGE) {
      this.manager = androidSdkGE;
   }

   @Override
   public final void run() {
      DeviceIdConnector androidSdkGEDeviceIdService = this.manager.connector;
      if (androidSdkGEDeviceIdService != null) {
         androidSdkGEDeviceIdService.bind();
      }
   }
}
