/*
 * Defines a Binder IPC contract for a config updater. The remote side reports a file name and its
 * current local version and channel, receives the path of a new config file, and can be
 * initialized or told to clear its version and channel. Stub is the receiving side: a subclass
 * implements the seven methods, and onTransact decodes each transaction code and dispatches to
 * them. Proxy is the calling side: each method writes the interface token and any argument,
 * transacts, checks for a remote exception, then reads the result. asInterface picks between the
 * two, and both processes must agree on the descriptor, the codes and the argument order.
 */
package com.tencent.vrcommon.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConfigUpdaterInterface extends IInterface {
    /**
     * 获取配置文件名称
     * @return 名称
     */
    String getFileName() throws RemoteException;

    /**
     * 获取到新的配置文件
     *
     * @param filePath 文件路径
     */
    void onNewConfigAvailable(String filePath) throws RemoteException;

    /**
     * 获取当前版本
     */
    String getCurrentLocalVersion() throws RemoteException;

    /**
     * 获取当前渠道
     */
    String getCurrentLocalChannel() throws RemoteException;

    /**
     * 初始化
     */
    void init() throws RemoteException;

    /**
     * 清除当前版本
     */
    void clearCurrentLocalVersion() throws RemoteException;

    /**
     * 清除当前渠道
     */
    void clearCurrentLocalChannel() throws RemoteException;

    abstract class Stub extends Binder implements IConfigUpdaterInterface {
        /**
         * Proxy writes this as the interface token, and onTransact verifies it with
         * enforceInterface, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.tencent.vrcommon.cloud.IConfigUpdaterInterface";

        /**
         * Codes run from FIRST_CALL_TRANSACTION+0 to +6, in an order unlike the method
         * declarations (init is +2); caller and receiver must share these numbers, or calls reach
         * the wrong method.
         */
        static final int TRANSACTION_getFileName = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onNewConfigAvailable = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getCurrentLocalVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getCurrentLocalChannel = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_clearCurrentLocalVersion = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_clearCurrentLocalChannel = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
         * returns it directly instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.vrcommon.cloud.IConfigUpdaterInterface
         * interface, generating a proxy if needed.
         */
        public static IConfigUpdaterInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy around null.
            if (obj == null) {
                return null;
            }
            // In-process callers get the Stub itself and skip parceling; only a binder from
            // another process, where this lookup returns null, is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConfigUpdaterInterface) {
                return (IConfigUpdaterInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string that callers use
                // as their token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getFileName: {
                    // enforceInterface consumes the token written by Proxy and throws
                    // SecurityException if it differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String fileName = getFileName();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException first and only then reads the string.
                    reply.writeNoException();
                    reply.writeString(fileName);
                    return true;
                }
                case TRANSACTION_onNewConfigAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single string argument that Proxy writes right after the token.
                    onNewConfigAvailable(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    init();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentLocalVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String currentVersion = getCurrentLocalVersion();
                    reply.writeNoException();
                    reply.writeString(currentVersion);
                    return true;
                }
                case TRANSACTION_getCurrentLocalChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String currentChannel = getCurrentLocalChannel();
                    reply.writeNoException();
                    reply.writeString(currentChannel);
                    return true;
                }
                case TRANSACTION_clearCurrentLocalVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    clearCurrentLocalVersion();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearCurrentLocalChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    clearCurrentLocalChannel();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognized codes go to Binder's default handling, which covers framework codes and
            // returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Wraps a remote binder. Each call blocks until the reply arrives, because every transact
         * uses flags 0.
         */
        private static class Proxy implements IConfigUpdaterInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; it returns the same constant that is used as the token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getFileName() throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFileName, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply, before any
                    // result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // The string is already read out of the reply, so returning it after recycling is
                // fine.
                return result;
            }

            @Override
            public void onNewConfigAvailable(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, which is the order onTransact reads them
                    // in.
                    data.writeString(filePath);
                    mRemote.transact(TRANSACTION_onNewConfigAvailable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentLocalVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentLocalVersion, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getCurrentLocalChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentLocalChannel, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void init() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_init, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearCurrentLocalVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearCurrentLocalVersion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Follows the same token, transact and readException sequence with
             * TRANSACTION_clearCurrentLocalChannel; a remote failure surfaces here as a thrown
             * exception.
             */
            @Override
            public void clearCurrentLocalChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearCurrentLocalChannel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
