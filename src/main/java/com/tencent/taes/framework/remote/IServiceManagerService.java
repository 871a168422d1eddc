/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.framework.remote;
public interface IServiceManagerService extends android.os.IInterface
{
  /** Default implementation for IServiceManagerService. */
  public static class Default implements com.tencent.taes.framework.remote.IServiceManagerService
  {
    @Override public android.os.Bundle getRemoteBinder(java.lang.String hostPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException
    {
      return null;
    }
    @Override public android.os.IBinder getIBinder(java.lang.String clientPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void verifyAppId(java.lang.String hostPkgName, java.lang.String appId, java.lang.String hostVersion, java.lang.String signature, com.tencent.taes.framework.auth.IClientVerifyResult resultListener) throws android.os.RemoteException
    {
    }
    @Override public java.lang.String getRemoteVersion() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void loadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo, com.tencent.taes.framework.listener.LoadListener loadListener) throws android.os.RemoteException
    {
    }
    @Override public void unloadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo) throws android.os.RemoteException
    {
    }
    @Override public void dispatchEventToAllService(int eventType, android.os.Bundle bundle) throws android.os.RemoteException
    {
    }
    @Override public java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> getConfigComponents() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getServerHostPkgName(java.lang.String taesClientPkgName) throws android.os.RemoteException
    {
      return null;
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
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.framework.remote.IServiceManagerService
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.framework.remote.IServiceManagerService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.framework.remote.IServiceManagerService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.framework.remote.IServiceManagerService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.framework.remote.IServiceManagerService))) {
        return ((com.tencent.taes.framework.remote.IServiceManagerService)iin);
      }
      return new com.tencent.taes.framework.remote.IServiceManagerService.Stub.Proxy(obj);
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
        case TRANSACTION_getRemoteBinder:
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
          android.os.Bundle _result = this.getRemoteBinder(_arg0, _arg1, _arg2);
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
        case TRANSACTION_getIBinder:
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
          android.os.IBinder _result = this.getIBinder(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        case TRANSACTION_verifyAppId:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          com.tencent.taes.framework.auth.IClientVerifyResult _arg4;
          _arg4 = com.tencent.taes.framework.auth.IClientVerifyResult.Stub.asInterface(data.readStrongBinder());
          this.verifyAppId(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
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
        case TRANSACTION_loadServiceComponent:
        {
          data.enforceInterface(descriptor);
          com.tencent.taes.framework.parser.ComponentConfigInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.tencent.taes.framework.parser.ComponentConfigInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.tencent.taes.framework.listener.LoadListener _arg1;
          _arg1 = com.tencent.taes.framework.listener.LoadListener.Stub.asInterface(data.readStrongBinder());
          this.loadServiceComponent(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unloadServiceComponent:
        {
          data.enforceInterface(descriptor);
          com.tencent.taes.framework.parser.ComponentConfigInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.tencent.taes.framework.parser.ComponentConfigInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.unloadServiceComponent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_dispatchEventToAllService:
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
          this.dispatchEventToAllService(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getConfigComponents:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> _result = this.getConfigComponents();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_getServerHostPkgName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getServerHostPkgName(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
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
    private static class Proxy implements com.tencent.taes.framework.remote.IServiceManagerService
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
      @Override public android.os.Bundle getRemoteBinder(java.lang.String hostPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(hostPkgName);
          _data.writeString(componentName);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRemoteBinder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRemoteBinder(hostPkgName, componentName, bundle);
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
      @Override public android.os.IBinder getIBinder(java.lang.String clientPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(clientPkgName);
          _data.writeString(componentName);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_getIBinder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getIBinder(clientPkgName, componentName, bundle);
          }
          _reply.readException();
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void verifyAppId(java.lang.String hostPkgName, java.lang.String appId, java.lang.String hostVersion, java.lang.String signature, com.tencent.taes.framework.auth.IClientVerifyResult resultListener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(hostPkgName);
          _data.writeString(appId);
          _data.writeString(hostVersion);
          _data.writeString(signature);
          _data.writeStrongBinder((((resultListener!=null))?(resultListener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_verifyAppId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().verifyAppId(hostPkgName, appId, hostVersion, signature, resultListener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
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
      @Override public void loadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo, com.tencent.taes.framework.listener.LoadListener loadListener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((componentInfo!=null)) {
            _data.writeInt(1);
            componentInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((loadListener!=null))?(loadListener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadServiceComponent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().loadServiceComponent(componentInfo, loadListener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unloadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((componentInfo!=null)) {
            _data.writeInt(1);
            componentInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_unloadServiceComponent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unloadServiceComponent(componentInfo);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void dispatchEventToAllService(int eventType, android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(eventType);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_dispatchEventToAllService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dispatchEventToAllService(eventType, bundle);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> getConfigComponents() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getConfigComponents, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getConfigComponents();
          }
          _reply.readException();
          _result = _reply.createTypedArrayList(com.tencent.taes.framework.parser.ComponentConfigInfo.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getServerHostPkgName(java.lang.String taesClientPkgName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(taesClientPkgName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getServerHostPkgName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getServerHostPkgName(taesClientPkgName);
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
      public static com.tencent.taes.framework.remote.IServiceManagerService sDefaultImpl;
    }
    static final int TRANSACTION_getRemoteBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getIBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_verifyAppId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getRemoteVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_loadServiceComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_unloadServiceComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_dispatchEventToAllService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getConfigComponents = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getServerHostPkgName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_callExtMethod = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    public static boolean setDefaultImpl(com.tencent.taes.framework.remote.IServiceManagerService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.framework.remote.IServiceManagerService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public android.os.Bundle getRemoteBinder(java.lang.String hostPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException;
  public android.os.IBinder getIBinder(java.lang.String clientPkgName, java.lang.String componentName, android.os.Bundle bundle) throws android.os.RemoteException;
  public void verifyAppId(java.lang.String hostPkgName, java.lang.String appId, java.lang.String hostVersion, java.lang.String signature, com.tencent.taes.framework.auth.IClientVerifyResult resultListener) throws android.os.RemoteException;
  public java.lang.String getRemoteVersion() throws android.os.RemoteException;
  public void loadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo, com.tencent.taes.framework.listener.LoadListener loadListener) throws android.os.RemoteException;
  public void unloadServiceComponent(com.tencent.taes.framework.parser.ComponentConfigInfo componentInfo) throws android.os.RemoteException;
  public void dispatchEventToAllService(int eventType, android.os.Bundle bundle) throws android.os.RemoteException;
  public java.util.List<com.tencent.taes.framework.parser.ComponentConfigInfo> getConfigComponents() throws android.os.RemoteException;
  public java.lang.String getServerHostPkgName(java.lang.String taesClientPkgName) throws android.os.RemoteException;
  public android.os.Bundle callExtMethod(android.os.Bundle bundle) throws android.os.RemoteException;
}
