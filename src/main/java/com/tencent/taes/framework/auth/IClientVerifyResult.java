/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.taes.framework.auth;
public interface IClientVerifyResult extends android.os.IInterface
{
  /** Default implementation for IClientVerifyResult. */
  public static class Default implements com.tencent.taes.framework.auth.IClientVerifyResult
  {
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.taes.framework.auth.IClientVerifyResult
  {
    private static final java.lang.String DESCRIPTOR = "com.tencent.taes.framework.auth.IClientVerifyResult";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.taes.framework.auth.IClientVerifyResult interface,
     * generating a proxy if needed.
     */
    public static com.tencent.taes.framework.auth.IClientVerifyResult asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.taes.framework.auth.IClientVerifyResult))) {
        return ((com.tencent.taes.framework.auth.IClientVerifyResult)iin);
      }
      return new com.tencent.taes.framework.auth.IClientVerifyResult.Stub.Proxy(obj);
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
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.taes.framework.auth.IClientVerifyResult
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
      public static com.tencent.taes.framework.auth.IClientVerifyResult sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.tencent.taes.framework.auth.IClientVerifyResult impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.taes.framework.auth.IClientVerifyResult getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
}
