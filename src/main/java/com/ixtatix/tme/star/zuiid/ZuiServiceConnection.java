package com.ixtatix.tme.star.zuiid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Connection to the ZUI device id service: keeps its interface in the binder while bound.
 */
public final class ZuiServiceConnection implements ServiceConnection {
    public final ZuiServiceBinder owner;

    public ZuiServiceConnection(ZuiServiceBinder zuiServiceBinder) {
        this.owner = zuiServiceBinder;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this) {
            IInterface local = iBinder == null ? null : iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            this.owner.service = local instanceof ZuiDeviceIdInterface ? (ZuiDeviceIdInterface) local
                    : iBinder == null ? null : new ZuiDeviceIdProxy(iBinder);
            ZuiServiceBinder.logMessage("Service onServiceConnected");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.owner.service = null;
        ZuiServiceBinder.logMessage("Service onServiceDisconnected");
    }
}
