/*
 * Binder IPC contract that delivers a pair of strings to a listener which may live in another
 * process. A caller wraps a raw IBinder with asInterface and gets the local Stub when it is in the
 * same process, or a Proxy otherwise. Proxy.onResult marshals both strings behind the interface
 * token and sends transaction code 1. Stub.onTransact checks the token, reads the strings in the
 * same order and calls the implementation's onResult.
 */
package com.tencent.taes.remote.api.search.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPoiSearchByRoadListener extends IInterface {

    void onResult(String s, String s1) throws RemoteException;

    abstract class Stub extends Binder implements IPoiSearchByRoadListener {
        private static final String DESCRIPTOR = "com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener";
        /**
         * Proxy and Stub must agree on this code; 1 equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener");
        }

        public static IPoiSearchByRoadListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener");
                return (IPoiSearchByRoadListener) (localInterface != null && localInterface instanceof IPoiSearchByRoadListener ? (IPoiSearchByRoadListener) localInterface : new Proxy(binder));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    // Throws SecurityException if the token written by the proxy does not match
                    // this descriptor.
                    data.enforceInterface("com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener");
                    this.onResult(data.readString(), data.readString());
                    // Writes the no-exception marker that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling, which returns false
                    // for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPoiSearchByRoadListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener";
            }

            @Override
            public void onResult(String s, String s1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.taes.remote.api.search.listener.IPoiSearchByRoadListener");
                    data.writeString(s);
                    data.writeString(s1);
                    // Flag 0 makes the call synchronous, so this thread blocks until the remote
                    // onResult returns.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on this side any exception the remote side reported in the reply.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
