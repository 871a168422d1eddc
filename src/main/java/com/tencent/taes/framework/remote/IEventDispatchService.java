/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.framework.remote;
public interface IEventDispatchService extends android.os.IInterface
{
  /** Default implementation for IEventDispatchService. */
  public static class Default implements com.tencent.taes.framework.remote.IEventDispatchService
  {
    @Override public void publish(java.lang.String clientName, com.tencent.taes.framework.bean.IPCEvent event, boolean isDirect) throws android.os.RemoteException
    {
    }
    @Override public void registerEventListener(java.lang.String clientName, com.tencent.taes.framework.listener.IPCEventListener listener) throws android.os.RemoteException
    {
    }
    @Override public void subscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException
    {
    }
    @Override public void unsubscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.framework.remote.IEventDispatchService
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.framework.remote.IEventDispatchService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.framework.remote.IEventDispatchService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.framework.remote.IEventDispatchService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.framework.remote.IEventDispatchService))) {
        return ((com.tencent.taes.framework.remote.IEventDispatchService)iin);
      }
      return new com.tencent.taes.framework.remote.IEventDispatchService.Stub.Proxy(obj);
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
        case TRANSACTION_publish:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.tencent.taes.framework.bean.IPCEvent _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.tencent.taes.framework.bean.IPCEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          this.publish(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerEventListener:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.tencent.taes.framework.listener.IPCEventListener _arg1;
          _arg1 = com.tencent.taes.framework.listener.IPCEventListener.Stub.asInterface(data.readStrongBinder());
          this.registerEventListener(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_subscribe:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          android.os.Bundle _arg2;
          if ((0!=data.readInt())) {
            _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          this.subscribe(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsubscribe:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          android.os.Bundle _arg2;
          if ((0!=data.readInt())) {
            _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          this.unsubscribe(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.taes.framework.remote.IEventDispatchService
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
      @Override public void publish(java.lang.String clientName, com.tencent.taes.framework.bean.IPCEvent event, boolean isDirect) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(clientName);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeInt(((isDirect)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_publish, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().publish(clientName, event, isDirect);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerEventListener(java.lang.String clientName, com.tencent.taes.framework.listener.IPCEventListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(clientName);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerEventListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerEventListener(clientName, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void subscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(clientName);
          _data.writeString(eventName);
          if ((extras!=null)) {
            _data.writeInt(1);
            extras.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().subscribe(clientName, eventName, extras);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsubscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(clientName);
          _data.writeString(eventName);
          if ((extras!=null)) {
            _data.writeInt(1);
            extras.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsubscribe(clientName, eventName, extras);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.tencent.taes.framework.remote.IEventDispatchService sDefaultImpl;
    }
    static final int TRANSACTION_publish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerEventListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_subscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unsubscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static boolean setDefaultImpl(com.tencent.taes.framework.remote.IEventDispatchService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.framework.remote.IEventDispatchService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void publish(java.lang.String clientName, com.tencent.taes.framework.bean.IPCEvent event, boolean isDirect) throws android.os.RemoteException;
  public void registerEventListener(java.lang.String clientName, com.tencent.taes.framework.listener.IPCEventListener listener) throws android.os.RemoteException;
  public void subscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException;
  public void unsubscribe(java.lang.String clientName, java.lang.String eventName, android.os.Bundle extras) throws android.os.RemoteException;
}
