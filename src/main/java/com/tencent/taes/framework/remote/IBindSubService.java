/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.framework.remote;
public interface IBindSubService extends android.os.IInterface
{
  /** Default implementation for IBindSubService. */
  public static class Default implements com.tencent.taes.framework.remote.IBindSubService
  {
    @Override public java.lang.String getRemoteVersion() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.util.Map getServiceBinders() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void onReceiveEventMsg(int weCarEeventType, android.os.Bundle eventMsg) throws android.os.RemoteException
    {
    }
    @Override public void onServiceCompsLoaded(java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> configInfoList) throws android.os.RemoteException
    {
    }
    @Override public android.os.Bundle callExtMethod(android.os.Bundle bundle) throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.framework.remote.IBindSubService
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.framework.remote.IBindSubService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.framework.remote.IBindSubService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.framework.remote.IBindSubService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.framework.remote.IBindSubService))) {
        return ((com.tencent.taes.framework.remote.IBindSubService)iin);
      }
      return new com.tencent.taes.framework.remote.IBindSubService.Stub.Proxy(obj);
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
        case TRANSACTION_getRemoteVersion:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getRemoteVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getServiceBinders:
        {
          data.enforceInterface(descriptor);
          java.util.Map _result = this.getServiceBinders();
          reply.writeNoException();
          reply.writeMap(_result);
          return true;
        }
        case TRANSACTION_onReceiveEventMsg:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.Bundle _arg1;
          if ((0!=data.readInt())) {
            _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.onReceiveEventMsg(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onServiceCompsLoaded:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> _arg0;
          _arg0 = data.createTypedArrayList(com.tencent.taes.framework.parser.ComponentConfigInfo.CREATOR);
          this.onServiceCompsLoaded(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_callExtMethod:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          android.os.Bundle _result = this.callExtMethod(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.taes.framework.remote.IBindSubService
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
      @Override public java.lang.String getRemoteVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRemoteVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRemoteVersion();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.util.Map getServiceBinders() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.Map _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceBinders, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getServiceBinders();
          }
          _reply.readException();
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _result = _reply.readHashMap(cl);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onReceiveEventMsg(int weCarEeventType, android.os.Bundle eventMsg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(weCarEeventType);
          if ((eventMsg!=null)) {
            _data.writeInt(1);
            eventMsg.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onReceiveEventMsg, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onReceiveEventMsg(weCarEeventType, eventMsg);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onServiceCompsLoaded(java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> configInfoList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedList(configInfoList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onServiceCompsLoaded, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onServiceCompsLoaded(configInfoList);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public android.os.Bundle callExtMethod(android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_callExtMethod, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callExtMethod(bundle);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static com.tencent.taes.framework.remote.IBindSubService sDefaultImpl;
    }
    static final int TRANSACTION_getRemoteVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getServiceBinders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onReceiveEventMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onServiceCompsLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_callExtMethod = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static boolean setDefaultImpl(com.tencent.taes.framework.remote.IBindSubService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.framework.remote.IBindSubService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public java.lang.String getRemoteVersion() throws android.os.RemoteException;
  public java.util.Map getServiceBinders() throws android.os.RemoteException;
  public void onReceiveEventMsg(int weCarEeventType, android.os.Bundle eventMsg) throws android.os.RemoteException;
  public void onServiceCompsLoaded(java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> configInfoList) throws android.os.RemoteException;
  public android.os.Bundle callExtMethod(android.os.Bundle bundle) throws android.os.RemoteException;
}
