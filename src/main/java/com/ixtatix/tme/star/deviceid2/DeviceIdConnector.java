/*
 * Binds to an external device-ID service by explicit component name and reports a failed bind to
 * the listener. The bind result is kept in a volatile flag so other threads see the latest value.
 */
package com.ixtatix.tme.star.deviceid2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtatix.tme.star.log.OaidLog;

import java.util.Objects;

public final class DeviceIdConnector {
   public IDeviceIdService service;
   public DeviceIdListener listener = null;
   public final DeviceIdServiceConnection connection;
   public Context context = null;
   public volatile boolean bound = false;

   public DeviceIdConnector(Context context, DeviceIdListener androidSdkGEDeviceId) {
      // Fails fast on a null context, since bind dereferences it.
      Objects.requireNonNull(context, "Context can not be null.");
      this.context = context;
      this.listener = androidSdkGEDeviceId;
      this.connection = new DeviceIdServiceConnection(this);
   }

   public final void bind() {
      Intent intent = new Intent();
      intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
      // Flag 1 is BIND_AUTO_CREATE. The extra bit is added only when both the app's target SDK and
      // the running device are at API 34 or higher; target 33 on an API 34 device keeps flag 1.
      int bindFlag = 1;
      boolean greaterThan = this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
      boolean isAndroid14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
      if (greaterThan && isAndroid14) {
         bindFlag = 1 | 512;
      }
      this.bound = this.context.bindService(intent, this.connection, bindFlag);
      if (!this.bound && this.listener != null) {
         OaidLog.logInfo("SI bindService Failed!");
         this.listener.onBindFailed();
      } else {
         OaidLog.logInfo("SI bindService Successful!");
      }
   }
}
