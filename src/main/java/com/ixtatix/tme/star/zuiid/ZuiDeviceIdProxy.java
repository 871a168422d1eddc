/*
 * Client-side proxy for the ZUI device id service. Each method writes the service's interface
 * token, sends a synchronous transaction with its own code and reads one reply value, recycling
 * both parcels in finally. A RemoteException is swallowed and mapped to null for the string
 * getters and to false for isSupported, so callers must handle null ids.
 */
package com.ixtatix.tme.star.zuiid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ZuiDeviceIdProxy implements ZuiDeviceIdInterface {
    public final IBinder remote;

    public ZuiDeviceIdProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final String getDeviceId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (RemoteException e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            // Any nonzero reply int counts as supported; a reply of 0, or a RemoteException,
            // leaves the result false.
            if (reply.readInt() != 0) {
                result = true;
            }
        } catch (RemoteException e) {
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final String getIdForKey(String key) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            // The key is the only argument and is written after the token, so its position must
            // match what the service reads.
            data.writeString(key);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (RemoteException e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
