/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.framework.listener;
public interface IPCEventListener extends android.os.IInterface
{
  /** Default implementation for IPCEventListener. */
  public static class Default implements com.tencent.taes.framework.listener.IPCEventListener
  {
    @Override public void onEvent(com.tencent.taes.framework.bean.IPCEvent event) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.framework.listener.IPCEventListener
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.framework.listener.IPCEventListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.framework.listener.IPCEventListener interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.framework.listener.IPCEventListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.framework.listener.IPCEventListener))) {
        return ((com.tencent.taes.framework.listener.IPCEventListener)iin);
      }
      return new com.tencent.taes.framework.listener.IPCEventListener.Stub.Proxy(obj);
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
        case TRANSACTION_onEvent:
        {
          data.enforceInterface(descriptor);
          com.tencent.taes.framework.bean.IPCEvent _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.tencent.taes.framework.bean.IPCEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.taes.framework.listener.IPCEventListener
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
      @Override public void onEvent(com.tencent.taes.framework.bean.IPCEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onEvent(event);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.tencent.taes.framework.listener.IPCEventListener sDefaultImpl;
    }
    static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.tencent.taes.framework.listener.IPCEventListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.framework.listener.IPCEventListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onEvent(com.tencent.taes.framework.bean.IPCEvent event) throws android.os.RemoteException;
}
