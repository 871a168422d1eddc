/*
 * Defines the binder interface a client uses to send commands, query values and subscribe
 * ICallback objects to keys on a remote service. The Stub reads each transaction from its Parcel
 * in the same order the Proxy writes it, then dispatches to the abstract methods. asInterface
 * returns the local object in-process and a Proxy otherwise. Only get waits for a reply; cmd,
 * register and unregister are sent one-way. The Proxy also stamps each command with the calling
 * app's package name.
 */
package com.car.ipc;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.lang.reflect.Method;

public interface IRemote extends IInterface {

    void cmd(String cmd, Bundle data) throws RemoteException;

    Bundle get(String keys, Bundle data) throws RemoteException;

    void register(String[] keys, ICallback cb, boolean couldRepeat) throws RemoteException;

    void unregister(String[] keys, ICallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IRemote {

        private static final String DESCRIPTOR = IRemote.class.getName();

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Both processes must use the
         * same numbering, because a reorder sends calls to the wrong method.
         */
        static final int TRANSACTION_cmd = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_get = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemote) {
                return (IRemote) iin;
            }
            return new IRemote.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cmd: {
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws SecurityException when it differs.
                    data.enforceInterface(DESCRIPTOR);
                    String cmd = data.readString();
                    Bundle bundle;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    // No reply is written, because the Proxy sends cmd with FLAG_ONEWAY and no
                    // reply parcel.
                    this.cmd(cmd, bundle);
                    return true;
                }
                case TRANSACTION_get: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    Bundle bundle;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    bundle = this.get(key, bundle);
                    // The reply layout is an exception header, then the 1 or 0 presence flag, then
                    // the Bundle; the Proxy reads them back in that order.
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] keys = data.createStringArray();
                    // The callback arrives as a binder and is wrapped by
                    // ICallback.Stub.asInterface. This gives a Proxy for another process, or the
                    // object itself in-process, and null for a null binder.
                    ICallback cb = ICallback.Stub.asInterface(data.readStrongBinder());
                    // couldRepeat travels as an int, with 1 for true.
                    boolean couldRepeat = data.readInt() != 0;
                    this.register(keys, cb, couldRepeat);
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] keys = data.createStringArray();
                    ICallback cb = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.unregister(keys, cb);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemote {

            private static final String IPC_CALLER = "_ipc_caller";

            /**
             * Resolved once per process when Proxy is first loaded, by reading
             * AppGlobals.getInitialApplication through reflection. Any exception, including a
             * missing class or method, leaves it null.
             */
            private static final String PACKAGE_NAME;

            static {
                String packageName;
                try {
                    Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                    Method getInitialApplication = appGlobals.getMethod("getInitialApplication");
                    Application app = (Application) getInitialApplication.invoke(null);
                    packageName = app.getPackageName();
                } catch (Exception e) {
                    packageName = null;
                }
                PACKAGE_NAME = packageName;
            }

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
            public void cmd(String cmd, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmd);
                    // cmd always sends a Bundle, replacing null with an empty one. The caller's
                    // own Bundle gets the _ipc_caller entry written into it, so the remote side
                    // can read the sender's package name.
                    if (data == null) {
                        data = new Bundle();
                    }
                    data.putString(IPC_CALLER, PACKAGE_NAME);
                    _data.writeInt(1);
                    data.writeToParcel(_data, 0);
                    // Returns once the transaction is handed to the binder; remote failures are
                    // not reported back.
                    mRemote.transact(Stub.TRANSACTION_cmd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public Bundle get(String key, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Unlike cmd, get sends a null Bundle as flag 0 and adds no caller entry.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits until the remote get has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
                    // Rethrows an exception the remote side reported, before any result is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void register(String[] key, ICallback cb, boolean couldRepeat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(key);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null ICallback.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    _data.writeInt(couldRepeat ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_register, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregister(String[] key, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(key);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // One-way like register, with the same key array and binder layout but no
                    // couldRepeat flag.
                    mRemote.transact(Stub.TRANSACTION_unregister, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

}
