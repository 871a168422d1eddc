/*
 * Client-side binder proxy that makes blocking calls to the remote device-ID service. Each method
 * writes the interface token and any argument into a fresh Parcel, transacts with a fixed code,
 * and reads back one string.
 */
package com.ixtatix.tme.star.deviceid2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdProxy implements IDeviceIdService {
   public final IBinder remote;

   public DeviceIdProxy(IBinder iBinder) {
      this.remote = iBinder;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   public final String getOaid() {
      Parcel obtain = Parcel.obtain();
      Parcel obtain2 = Parcel.obtain();
      try {
         obtain.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
         this.remote.transact(1, obtain, obtain2, 0);
         // readException rethrows any exception the remote side wrote before the string is read.
         obtain2.readException();
         return obtain2.readString();
      } catch (RemoteException e) {
         e.printStackTrace();
         return null;
      } finally {
         obtain2.recycle();
         obtain.recycle();
      }
   }

   public final String getIdByKey(String str) {
      Parcel obtain = Parcel.obtain();
      Parcel obtain2 = Parcel.obtain();
      try {
         obtain.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
         obtain.writeString(str);
         this.remote.transact(3, obtain, obtain2, 0);
         obtain2.readException();
         return obtain2.readString();
      } catch (RemoteException e) {
         e.printStackTrace();
         return null;
      } finally {
         obtain2.recycle();
         obtain.recycle();
      }
   }
}
