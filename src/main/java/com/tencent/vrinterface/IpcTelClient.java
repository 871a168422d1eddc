/*
 * Defines a Binder IPC contract with three calls: read an int call status, ask a yes/no connection
 * question, and request a call with a number and a name. Stub.asInterface hands back the
 * in-process Stub when one is registered under the descriptor, and otherwise a Proxy around the
 * remote binder. Each Proxy method writes the descriptor token and its arguments, sends a blocking
 * transaction numbered 1 to 3, rethrows any remote exception and reads one int reply.
 * Stub.onTransact mirrors this: it checks the token, calls the implementation and writes the
 * result, with booleans carried as 1 or 0.
 */
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IpcTelClient
  extends IInterface
{
  public abstract int getCallStatus()
    throws RemoteException;
  
  public abstract boolean isBTConnected()
    throws RemoteException;
  
  public abstract boolean makeCall(String number, String name)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IpcTelClient
  {
    private static final String DESCRIPTOR = "com.tencent.vrinterface.IpcTelClient";
    /**
     * These codes must match the literal codes that Proxy passes to transact and the cases in
     * onTransact.
     */
    static final int TRANSACTION_getCallStatus = 1;
    static final int TRANSACTION_isBTConnected = 2;
    static final int TRANSACTION_makeCall = 3;
    
    public Stub()
    {
      // Lets asInterface find this object for callers in the same process.
      attachInterface(this, "com.tencent.vrinterface.IpcTelClient");
    }
    
    public static IpcTelClient asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // Non-null only for a Stub in this process, which is then called directly.
      IInterface localInterface = binder.queryLocalInterface("com.tencent.vrinterface.IpcTelClient");
      if ((localInterface != null) && ((localInterface instanceof IpcTelClient))) {
        return (IpcTelClient)localInterface;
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
      // Holds the makeCall result; the other cases use their own locals.
      boolean result = false;
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query with the descriptor string.
      case 1598968902: 
        reply.writeString("com.tencent.vrinterface.IpcTelClient");
        return true;
      case 1: 
        data.enforceInterface("com.tencent.vrinterface.IpcTelClient");
        // The status int is passed through unchanged, with no range check here.
        code = getCallStatus();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 2: 
        data.enforceInterface("com.tencent.vrinterface.IpcTelClient");
        boolean connected = isBTConnected();
        reply.writeNoException();
        // Converts the boolean to 1 or 0 for the int reply, which Proxy turns back into a boolean.
        code = 0;
        if (connected) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      // Case 3 leaves the switch and runs the code below it.
      case 3: 
      }
      data.enforceInterface("com.tencent.vrinterface.IpcTelClient");
      // The first string read is the number and the second is the name, the order in which Proxy
      // writes them.
      result = makeCall(data.readString(), data.readString());
      reply.writeNoException();
      code = 0;
      if (result) {
        code = 1;
      }
      reply.writeInt(code);
      return true;
    }
    
    private static class Proxy
      implements IpcTelClient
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
      
      public int getCallStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTelClient");
          // A blocking call; the int in the reply is returned as is.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          return status;
        }
        finally
        {
          // The parcels are recycled on every path, so they must not be used after return.
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.tencent.vrinterface.IpcTelClient";
      }
      
      public boolean isBTConnected()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTelClient");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          // Any nonzero reply means true.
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
      
      public boolean makeCall(String number, String name)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.vrinterface.IpcTelClient");
          // Number first, then name. Swapping these writes without swapping the stub's reads would
          // mix the two values up.
          data.writeString(number);
          data.writeString(name);
          this.mRemote.transact(3, data, reply, 0);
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
    }
  }
}
