/*
 * Defines a Binder callback contract that delivers text with an int result, or text alone for a
 * timeout, and returns nothing. Stub.asInterface returns the local Stub when the binder lives in
 * this process, and otherwise wraps it in a Proxy. Proxy writes the descriptor token, the text and
 * any int, then makes blocking transaction 1 or 2. Stub.onTransact checks the token, reads the
 * same fields in the same order, invokes the implementation and writes an empty success reply.
 */
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IpcTextSemanticCallback
  extends IInterface
{
  public abstract void onTextSemanticResult(String text, int result)
    throws RemoteException;
  
  public abstract void onTextSemanticTimeout(String text)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IpcTextSemanticCallback
  {
    private static final String DESCRIPTOR = "com.tencent.vrinterface.IpcTextSemanticCallback";
    /**
     * Proxy passes these same numbers to transact, so the two sides must stay in step.
     */
    static final int TRANSACTION_onTextSemanticResult = 1;
    static final int TRANSACTION_onTextSemanticTimeout = 2;
    
    public Stub()
    {
      // Registers this object, so asInterface returns it directly for callers in the same process.
      attachInterface(this, "com.tencent.vrinterface.IpcTextSemanticCallback");
    }
    
    public static IpcTextSemanticCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.tencent.vrinterface.IpcTextSemanticCallback");
      if ((localInterface != null) && ((localInterface instanceof IpcTextSemanticCallback))) {
        return (IpcTextSemanticCallback)localInterface;
      }
      // A remote binder gets a Proxy that marshals each call.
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
        reply.writeString("com.tencent.vrinterface.IpcTextSemanticCallback");
        return true;
      case 2: 
        data.enforceInterface("com.tencent.vrinterface.IpcTextSemanticCallback");
        // Only the text is read, because the timeout call carries no int.
        onTextSemanticTimeout(data.readString());
        reply.writeNoException();
        return true;
      // Case 1 leaves the switch and runs the code below it.
      case 1: 
      }
      data.enforceInterface("com.tencent.vrinterface.IpcTextSemanticCallback");
      // String first, then int, matching Proxy's write order. For example, ("hi", 3) arrives as
      // text "hi" and result 3.
      onTextSemanticResult(data.readString(), data.readInt());
      reply.writeNoException();
      return true;
    }
    
    private static class Proxy
      implements IpcTextSemanticCallback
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
        return "com.tencent.vrinterface.IpcTextSemanticCallback";
      }
      
      public void onTextSemanticResult(String text, int result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTextSemanticCallback");
          data.writeString(text);
          data.writeInt(result);
          // Flags 0 blocks the caller until the implementation returns, even though only an
          // exception status comes back.
          this.mRemote.transact(1, data, reply, 0);
          // Rethrows any exception the callback raised on the remote side.
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onTextSemanticTimeout(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTextSemanticCallback");
          data.writeString(text);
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
