/*
 * Defines a one-method binder interface through which a remote side pushes Bundle updates. Stub
 * unmarshals incoming transactions and Proxy marshals outgoing ones. asInterface returns the local
 * Stub when the binder lives in the same process and a Proxy otherwise. Both sides must agree on
 * DESCRIPTOR and the transaction code.
 */
package com.car.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void update(Bundle b) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {

        private static final String DESCRIPTOR = ICallback.class.getName();

        static final int TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICallback) {
                return (ICallback) iin;
            }
            return new ICallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle b;
                    // A leading int says whether a Bundle follows, matching the 1 or 0 that the
                    // Proxy writes; 0 yields a null Bundle.
                    if (0 != data.readInt()) {
                        b = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        b = null;
                    }
                    this.update(b);
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void update(Bundle b) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (b != null) {
                        data.writeInt(1);
                        b.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with no reply parcel means transact returns without waiting for
                    // update to run remotely, and remote exceptions are not reported back.
                    mRemote.transact(Stub.TRANSACTION_update, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }

}
