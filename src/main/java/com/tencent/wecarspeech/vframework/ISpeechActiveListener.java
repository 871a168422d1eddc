package com.tencent.wecarspeech.vframework;

/**
 * Whether the speech assistant is active or quiet.
 */
public interface ISpeechActiveListener extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISpeechActiveListener {
        private static final java.lang.String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISpeechActiveListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into a ISpeechActiveListener, generating a proxy if needed. */
        public static ISpeechActiveListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpeechActiveListener))) {
                return ((ISpeechActiveListener) iin);
            }
            return new ISpeechActiveListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onActive: {
                    data.enforceInterface(descriptor);
                    this.onActive();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQuiet: {
                    data.enforceInterface(descriptor);
                    this.onQuiet();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISpeechActiveListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onActive() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onActive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onQuiet() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onQuiet, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onQuiet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onActive() throws android.os.RemoteException;

    public void onQuiet() throws android.os.RemoteException;
}
