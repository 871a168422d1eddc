/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.remote.api.push;
public interface IPushDispatchService extends android.os.IInterface
{
  /** Default implementation for IPushDispatchService. */
  public static class Default implements com.tencent.taes.remote.api.push.IPushDispatchService
  {
    @Override public void registerPushDispatchListener(java.lang.String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException
    {
    }
    @Override public void registerMockPushListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException
    {
    }
    @Override public void registerPushConnectionStateListener(com.tencent.taes.remote.api.push.IPushConnectionStateListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.remote.api.push.IPushDispatchService
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.remote.api.push.IPushDispatchService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.remote.api.push.IPushDispatchService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.remote.api.push.IPushDispatchService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.remote.api.push.IPushDispatchService))) {
        return ((com.tencent.taes.remote.api.push.IPushDispatchService)iin);
      }
      return new com.tencent.taes.remote.api.push.IPushDispatchService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_registerPushDispatchListener:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.tencent.taes.remote.api.push.IPushDispatchListener _arg1;
          _arg1 = com.tencent.taes.remote.api.push.IPushDispatchListener.Stub.asInterface(data.readStrongBinder());
          this.registerPushDispatchListener(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerMockPushListener:
        {
          data.enforceInterface(descriptor);
          com.tencent.taes.remote.api.push.IPushDispatchListener _arg0;
          _arg0 = com.tencent.taes.remote.api.push.IPushDispatchListener.Stub.asInterface(data.readStrongBinder());
          this.registerMockPushListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerPushConnectionStateListener:
        {
          data.enforceInterface(descriptor);
          com.tencent.taes.remote.api.push.IPushConnectionStateListener _arg0;
          _arg0 = com.tencent.taes.remote.api.push.IPushConnectionStateListener.Stub.asInterface(data.readStrongBinder());
          this.registerPushConnectionStateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.taes.remote.api.push.IPushDispatchService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void registerPushDispatchListener(java.lang.String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkgName);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerPushDispatchListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerPushDispatchListener(pkgName, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerMockPushListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerMockPushListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerMockPushListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerPushConnectionStateListener(com.tencent.taes.remote.api.push.IPushConnectionStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerPushConnectionStateListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerPushConnectionStateListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.tencent.taes.remote.api.push.IPushDispatchService sDefaultImpl;
    }
    static final int TRANSACTION_registerPushDispatchListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerMockPushListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerPushConnectionStateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.tencent.taes.remote.api.push.IPushDispatchService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.remote.api.push.IPushDispatchService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void registerPushDispatchListener(java.lang.String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException;
  public void registerMockPushListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) throws android.os.RemoteException;
  public void registerPushConnectionStateListener(com.tencent.taes.remote.api.push.IPushConnectionStateListener listener) throws android.os.RemoteException;
}
