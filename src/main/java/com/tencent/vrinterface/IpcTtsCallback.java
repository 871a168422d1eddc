/*
 * Defines a Binder callback contract with two notifications, begin and end, that take no arguments
 * and return nothing. Stub.asInterface gives the in-process Stub directly, or a Proxy around a
 * remote binder. Proxy sends only the descriptor token with code 1 or 2 and waits for the reply,
 * so that a remote exception can be rethrown. Stub.onTransact checks the token and invokes the
 * matching method.
 */
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IpcTtsCallback
  extends IInterface
{
  public abstract void onTtsBegin()
    throws RemoteException;
  
  public abstract void onTtsEnd()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IpcTtsCallback
  {
    private static final String DESCRIPTOR = "com.tencent.vrinterface.IpcTtsCallback";
    /**
     * These codes must match the literals that Proxy passes to transact.
     */
    static final int TRANSACTION_onTtsBegin = 1;
    static final int TRANSACTION_onTtsEnd = 2;
    
    public Stub()
    {
      // Lets queryLocalInterface find this object for callers in the same process.
      attachInterface(this, "com.tencent.vrinterface.IpcTtsCallback");
    }
    
    public static IpcTtsCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.tencent.vrinterface.IpcTtsCallback");
      if ((localInterface != null) && ((localInterface instanceof IpcTtsCallback))) {
        return (IpcTtsCallback)localInterface;
      }
      // A remote binder is wrapped so that each call goes through transact.
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query with the descriptor string.
      case 1598968902: 
        reply.writeString("com.tencent.vrinterface.IpcTtsCallback");
        return true;
      // End arrives as code 2.
      case 2: 
        data.enforceInterface("com.tencent.vrinterface.IpcTtsCallback");
        onTtsEnd();
        reply.writeNoException();
        return true;
      // Code 1 leaves the switch and runs the begin handler below.
      case 1: 
      }
      data.enforceInterface("com.tencent.vrinterface.IpcTtsCallback");
      onTtsBegin();
      // The empty success reply lets the caller's readException return normally.
      reply.writeNoException();
      return true;
    }
    
    private static class Proxy
      implements IpcTtsCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.tencent.vrinterface.IpcTtsCallback";
      }
      
      public void onTtsBegin()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTtsCallback");
          // The data parcel holds only the token, but the call still blocks until the stub
          // replies.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // The parcels are recycled on every exit, including when an exception is thrown.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onTtsEnd()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTtsCallback");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
