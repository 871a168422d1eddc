package com.tencent.wecarspeech.vframework;

/**
 * Told when the voice sprite a client holds was interrupted.
 */
public interface ISpriteInterruptedListener extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISpriteInterruptedListener {
        private static final java.lang.String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ISpriteInterruptedListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into a ISpriteInterruptedListener, generating a proxy if needed. */
        public static ISpriteInterruptedListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpriteInterruptedListener))) {
                return ((ISpriteInterruptedListener) iin);
            }
            return new ISpriteInterruptedListener.Stub.Proxy(obj);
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
                case TRANSACTION_onVrSpriteInterrupted: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    this.onVrSpriteInterrupted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISpriteInterruptedListener {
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
            public void onVrSpriteInterrupted(long id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_onVrSpriteInterrupted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onVrSpriteInterrupted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onVrSpriteInterrupted(long id) throws android.os.RemoteException;
}
