/*
 * Defines a Binder IPC contract with three calls: two take a name and a boolean flag (one also
 * takes an int) and return a boolean, and one takes nothing and returns nothing. Callers get an
 * implementation through Stub.asInterface, which returns the in-process Stub directly or wraps a
 * remote binder in Proxy. Proxy writes the interface token and the arguments into a Parcel, sends
 * them with transaction code 1 to 3, and turns the int it reads back into a boolean.
 * Stub.onTransact checks the token, reads the arguments, calls the concrete method and writes the
 * result. The proxy's write order and the stub's read order must stay identical, and so must the
 * code numbers on both sides.
 */
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IpcSrPreconditionManager
  extends IInterface
{
  public abstract boolean requestSrStart(String name, boolean flag)
    throws RemoteException;
  
  public abstract boolean requestSrStartDoa(String name, boolean flag, int doa)
    throws RemoteException;
  
  public abstract void requestSrStop()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IpcSrPreconditionManager
  {
    /**
     * Proxy sends this as the interface token and onTransact checks it with enforceInterface. The
     * literal repeated throughout the file must stay equal to it, or the token check rejects the
     * call.
     */
    private static final String DESCRIPTOR = "com.tencent.vrinterface.IpcSrPreconditionManager";
    /**
     * Proxy passes these same numbers to transact as literals, and onTransact switches on them, so
     * renumbering one side means changing the other.
     */
    static final int TRANSACTION_requestSrStart = 1;
    static final int TRANSACTION_requestSrStartDoa = 2;
    static final int TRANSACTION_requestSrStop = 3;
    
    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface in asInterface finds it
      // for callers in the same process.
      attachInterface(this, "com.tencent.vrinterface.IpcSrPreconditionManager");
    }
    
    public static IpcSrPreconditionManager asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // Non-null only when the binder is a Stub in this process. Calls then run directly, with no
      // parceling.
      IInterface localInterface = binder.queryLocalInterface("com.tencent.vrinterface.IpcSrPreconditionManager");
      if ((localInterface != null) && ((localInterface instanceof IpcSrPreconditionManager))) {
        return (IpcSrPreconditionManager)localInterface;
      }
      // A remote binder is wrapped, so every call is marshalled through transact.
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
      // Answers a descriptor query by writing the descriptor string, without reading data.
      case 1598968902: 
        reply.writeString("com.tencent.vrinterface.IpcSrPreconditionManager");
        return true;
      case 3: 
        data.enforceInterface("com.tencent.vrinterface.IpcSrPreconditionManager");
        requestSrStop();
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.tencent.vrinterface.IpcSrPreconditionManager");
        // Java evaluates arguments left to right, so the string, the flag int and the int are read
        // in the order Proxy wrote them, and any nonzero flag int becomes true. The switch has
        // already dispatched, so code is reused to hold 1 or 0 for the reply.
        code = requestSrStartDoa(data.readString(), data.readInt() != 0, data.readInt()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      // Case 1 leaves the switch and runs the code after it.
      case 1: 
      }
      data.enforceInterface("com.tencent.vrinterface.IpcSrPreconditionManager");
      code = requestSrStart(data.readString(), data.readInt() != 0) ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(code);
      return true;
    }
    
    private static class Proxy
      implements IpcSrPreconditionManager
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
        return "com.tencent.vrinterface.IpcSrPreconditionManager";
      }
      
      public boolean requestSrStart(String name, boolean flag)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcSrPreconditionManager");
          data.writeString(name);
          data.writeInt(flag ? 1 : 0);
          // Flags 0 makes this a blocking call that waits for the reply.
          this.mRemote.transact(1, data, reply, 0);
          // Rethrows any exception the remote side reported, before the int is read.
          reply.readException();
          int status = reply.readInt();
          // Any nonzero int counts as true, which matches the 1 or 0 the stub writes.
          if (status != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          // Both parcels go back to the pool on every exit path, including when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean requestSrStartDoa(String name, boolean flag, int doa)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcSrPreconditionManager");
          data.writeString(name);
          data.writeInt(flag ? 1 : 0);
          // Written last because the stub reads it as the third argument. For example, ("a", true,
          // 90) goes out as the token, then "a", 1 and 90.
          data.writeInt(doa);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          if (status != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void requestSrStop()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcSrPreconditionManager");
          // There are no arguments and no result, but the reply is still read so that remote
          // exceptions reach the caller.
          this.mRemote.transact(3, data, reply, 0);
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
