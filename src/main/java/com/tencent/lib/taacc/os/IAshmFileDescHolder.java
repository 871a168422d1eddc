/*
 * Binder interface with one call, getFileDescriptor, in the usual stub/proxy layout. Stub runs in
 * the serving process: it decodes transaction 1 and replies with an exception header, a presence
 * flag and then the parcelled descriptor. Proxy runs in the client, writes the interface token,
 * sends transaction 1 and reads that same layout back. asInterface returns the local object when
 * caller and binder share a process, and otherwise wraps the binder in a Proxy. A process-wide
 * default implementation can be installed once as a fallback for remotes that do not handle the
 * call.
 */
package com.tencent.lib.taacc.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IAshmFileDescHolder extends IInterface {

    ParcelFileDescriptor getFileDescriptor() throws RemoteException;

    /**
     * Fallback implementation that returns null for both the descriptor and the binder.
     */
    class Default implements IAshmFileDescHolder {
        public Default() {
        }

        @Override
        public ParcelFileDescriptor getFileDescriptor() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAshmFileDescHolder {
        /**
         * Both sides must agree on this token: the proxy writes it and enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.tencent.lib.taacc.os.IAshmFileDescHolder";
        /**
         * Matches the literal 1 used in onTransact and in Proxy.getFileDescriptor.
         */
        static final int TRANSACTION_getFileDescriptor = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object within the
            // same process, so calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAshmFileDescHolder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IAshmFileDescHolder) {
                return (IAshmFileDescHolder) localInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IAshmFileDescHolder impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAshmFileDescHolder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws if the caller's interface token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            ParcelFileDescriptor fileDescriptor = this.getFileDescriptor();
            // The reply must match what Proxy reads, in this order: exception header, int flag (1
            // present, 0 absent), then the descriptor.
            reply.writeNoException();
            if (fileDescriptor != null) {
                reply.writeInt(1);
                // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which lets the ParcelFileDescriptor
                // close itself once it has been written.
                fileDescriptor.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy implementation
         */
        private static class Proxy implements IAshmFileDescHolder {
            public static IAshmFileDescHolder sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ParcelFileDescriptor getFileDescriptor() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote does not handle the code. Only then,
                    // and only if a default implementation is installed, is the call diverted to
                    // it; otherwise the reply is parsed.
                    if (this.mRemote.transact(1, data, reply, 0) || IAshmFileDescHolder.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                        } else {
                            parcelFileDescriptor = null;
                        }
                        return parcelFileDescriptor;
                    }
                    return IAshmFileDescHolder.Stub.getDefaultImpl().getFileDescriptor();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
