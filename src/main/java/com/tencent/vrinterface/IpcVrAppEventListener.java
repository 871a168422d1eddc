/*
 * Defines a Binder contract with one call that passes an int event and returns a boolean.
 * Stub.asInterface returns the in-process Stub if present, and otherwise a Proxy wrapping the
 * remote binder. Proxy writes the descriptor token and the event, makes blocking transaction 1 and
 * reads an int, where nonzero means true. Stub.onTransact checks the token, reads the event, calls
 * onVrAppEvent and writes 1 or 0.
 */
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IpcVrAppEventListener
  extends IInterface
{
  public abstract boolean onVrAppEvent(int event)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IpcVrAppEventListener
  {
    private static final String DESCRIPTOR = "com.tencent.vrinterface.IpcVrAppEventListener";
    /**
     * The only code this contract defines; Proxy uses the same literal in transact.
     */
    static final int TRANSACTION_onVrAppEvent = 1;
    
    public Stub()
    {
      attachInterface(this, "com.tencent.vrinterface.IpcVrAppEventListener");
    }
    
    public static IpcVrAppEventListener asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // Non-null only for a Stub in this process, which is then called directly.
      IInterface localInterface = binder.queryLocalInterface("com.tencent.vrinterface.IpcVrAppEventListener");
      if ((localInterface != null) && ((localInterface instanceof IpcVrAppEventListener))) {
        return (IpcVrAppEventListener)localInterface;
      }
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
        reply.writeString("com.tencent.vrinterface.IpcVrAppEventListener");
        return true;
      // Code 1 exits the switch into the handler below, and Binder's default handling takes any
      // other code.
      case 1: 
      }
      data.enforceInterface("com.tencent.vrinterface.IpcVrAppEventListener");
      boolean result = onVrAppEvent(data.readInt());
      reply.writeNoException();
      // code has already been used for dispatch, so it is reused for the reply: true goes out as 1
      // and false as 0.
      code = result ? 1 : 0;
      reply.writeInt(code);
      return true;
    }
    
    private static class Proxy
      implements IpcVrAppEventListener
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
        return "com.tencent.vrinterface.IpcVrAppEventListener";
      }
      
      public boolean onVrAppEvent(int event)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcVrAppEventListener");
          data.writeInt(event);
          // Flags 0 makes the caller wait for the listener's boolean.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          // A reply of 1 gives true and 0 gives false; any other nonzero value also gives true.
          if (status != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          // Both parcels go back to the pool on every path.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
