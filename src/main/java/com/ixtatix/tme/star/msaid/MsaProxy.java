/*
 * Client-side proxy that turns each MSA query into a synchronous Binder transaction on the wrapped
 * IBinder. Each method writes an interface token, calls transact with its own code, checks the
 * reply for a remote exception and reads at most one value, then recycles both parcels in finally.
 * A RemoteException is printed and mapped to a default value: false for the boolean queries and an
 * empty string for the id getters.
 */
package com.ixtatix.tme.star.msaid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MsaProxy implements MsaInterface {
    public final IBinder remote;

    public MsaProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * A nonzero reply int means the device is supported; for example, a reply of 1 returns true
     * and a reply of 0 returns false.
     */
    public final boolean isSupportedDevice() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("");
            // Flags 0 makes this a blocking two-way call, so the calling thread waits for the
            // service to reply.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final String getOaid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            // The string can be null if the service wrote none; MsaConnectionTask turns null into
            // an empty string.
            return reply.readString();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getSecondaryId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("");
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * result starts false, so a RemoteException reports tracking as not limited; otherwise a reply
     * int of 0 gives false and any other value gives true.
     */
    public final boolean isLimitTrackingEnabled() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        boolean enabled = true;
        try {
            data.writeInterfaceToken("");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 0) {
                enabled = false;
            }
            result = enabled;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Sends the shutdown transaction and reads no payload, checking only the exception header of
     * the reply.
     */
    public final void shutdown() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("");
            this.remote.transact(6, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
