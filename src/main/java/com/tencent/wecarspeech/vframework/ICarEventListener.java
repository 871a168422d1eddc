package com.tencent.wecarspeech.vframework;

/**
 * Car events the speech service passes on to a client: power and reversing.
 */
public interface ICarEventListener extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ICarEventListener {
        private static final java.lang.String DESCRIPTOR = "com.tencent.wecarspeech.vframework.ICarEventListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into a ICarEventListener, generating a proxy if needed. */
        public static ICarEventListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICarEventListener))) {
                return ((ICarEventListener) iin);
            }
            return new ICarEventListener.Stub.Proxy(obj);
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
                case TRANSACTION_onPowerEvent: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onPowerEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBackCarEvent: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.onBackCarEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICarEventListener {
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
            public void onPowerEvent(int event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(event);
                    mRemote.transact(Stub.TRANSACTION_onPowerEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBackCarEvent(boolean enter) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enter) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_onBackCarEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onPowerEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onBackCarEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onPowerEvent(int event) throws android.os.RemoteException;

    public void onBackCarEvent(boolean enter) throws android.os.RemoteException;
}
