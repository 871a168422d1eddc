/*
 * Defines a Binder interface with five callbacks, each keyed by an int task id: a task's start,
 * its progress, its finish, a result carrying ErrorExtraInfo, and an invalid-sid event with a
 * code. A caller wraps an IBinder with Stub.asInterface and gets either the local object or a
 * Proxy. The Proxy flattens the arguments into a Parcel and sends them under a transaction code.
 * On the receiving side, Stub.onTransact reads the same fields in the same order and calls the
 * matching abstract method. Proxy and Stub must agree on both the codes 1 to 5 and the field
 * order, and ErrorExtraInfo crosses as a presence flag followed by its contents through _Parcel.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

public interface AIDLDownloadDelegate extends IInterface {
   /**
    * Same string as the literals passed to attachInterface, queryLocalInterface,
    * writeInterfaceToken, enforceInterface and getInterfaceDescriptor; if one copy changes without
    * the others, enforceInterface rejects incoming calls.
    */
   String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";

   void SylaLia_InvalidSid(int taskId, int code) throws RemoteException;

   void DownloadDelegate_Finish(int taskId, int result, int totalSize, String savePath, int bitrate, ErrorExtraInfo errorInfo) throws RemoteException;

   void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo errorInfo) throws RemoteException;

   void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, int speed, float percent) throws RemoteException;

   void DownloadDelegate_Start(int taskId, int status, String url, String savePath, int totalSize, int startSize, int bitrate, int format, long startTime, long timeout) throws RemoteException;

   public abstract static class Stub extends Binder implements AIDLDownloadDelegate {
      /**
       * Transaction codes shared by each Proxy transact call and the onTransact switch; Start is 1
       * and InvalidSid is 5, all inside the 1..16777215 range where onTransact checks the
       * interface token.
       */
      static final int TRANSACTION_SylaLia_InvalidSid = 5;
      static final int TRANSACTION_DownloadDelegate_Finish = 3;
      static final int TRANSACTION_DownloadDelegate_NotifyResult = 4;
      static final int TRANSACTION_DownloadDelegate_Progress = 2;
      static final int TRANSACTION_DownloadDelegate_Start = 1;

      public Stub() {
         // Registers this object under the descriptor so asInterface in the same process finds it
         // through queryLocalInterface and skips the Proxy.
         this.attachInterface(this, "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
      }

      /**
       * Returns null for a null binder, the local object when the binder lives in this process and
       * implements the interface, and otherwise a new Proxy that forwards each call over the
       * binder.
       */
      public static AIDLDownloadDelegate asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
            return (AIDLDownloadDelegate)(localInterface != null && localInterface instanceof AIDLDownloadDelegate?(AIDLDownloadDelegate)localInterface:new AIDLDownloadDelegate.Stub.Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * The reads in each case must match the write order in the matching Proxy method; for
       * example, case 2 reads four ints then a float, exactly as Proxy.DownloadDelegate_Progress
       * writes taskId, totalSize, currentSize, speed and percent.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only user call codes (1 up to IBinder.LAST_CALL_TRANSACTION) carry an interface token;
         // system codes such as the descriptor query below arrive without one, so they are not
         // checked.
         if(code >= 1 && code <= 16777215) {
            data.enforceInterface("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
         }

         switch(code) {
         // IBinder.INTERFACE_TRANSACTION: answers a descriptor query with the interface name.
         case 1598968902:
            reply.writeString("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
            return true;
         case 1:
            this.DownloadDelegate_Start(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readLong());
            // An empty no-exception header lets reply.readException on the calling side return
            // normally.
            reply.writeNoException();
            return true;
         case 2:
            this.DownloadDelegate_Progress(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readFloat());
            reply.writeNoException();
            return true;
         case 3:
            // ErrorExtraInfo comes through _Parcel.readTypedObject, so the 0 flag written for a
            // null errorInfo reads back as null.
            this.DownloadDelegate_Finish(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), (ErrorExtraInfo)_Parcel.readTypedObject(data, ErrorExtraInfo.CREATOR));
            reply.writeNoException();
            return true;
         case 4:
            this.DownloadDelegate_NotifyResult(data.readInt(), (ErrorExtraInfo)_Parcel.readTypedObject(data, ErrorExtraInfo.CREATOR));
            reply.writeNoException();
            return true;
         case 5:
            this.SylaLia_InvalidSid(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
         default:
            // Any other code, including the remaining system transactions, goes to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Used when the binder is in another process; each method obtains two Parcels, writes the
       * token and its arguments, makes a blocking transact call and rethrows any exception
       * reported in the reply.
       */
      private static class Proxy implements AIDLDownloadDelegate {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public void SylaLia_InvalidSid(int taskId, int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
               data.writeInt(taskId);
               data.writeInt(code);
               // Flags 0 makes this a two-way call that waits, so the reply holds the callee's
               // exception status.
               this.mRemote.transact(5, data, reply, 0);
               // Rethrows an exception the remote side wrote into the reply; it returns normally
               // after the remote side calls writeNoException.
               reply.readException();
            } finally {
               // Both Parcels go back to the pool in finally, so they are released even when
               // transact or readException throws.
               reply.recycle();
               data.recycle();
            }

         }

         public IBinder asBinder() {
            // Returns the remote binder, not this Proxy, so handing the delegate on passes along
            // the same underlying object.
            return this.mRemote;
         }

         public void DownloadDelegate_Finish(int taskId, int result, int totalSize, String savePath, int bitrate, ErrorExtraInfo errorInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
               data.writeInt(taskId);
               data.writeInt(result);
               data.writeInt(totalSize);
               data.writeString(savePath);
               data.writeInt(bitrate);
               // Writes 1 followed by the object for a non-null errorInfo, or only 0 for null,
               // matching readTypedObject on the receiving side.
               _Parcel.writeTypedObject(data, errorInfo, 0);
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo errorInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
               data.writeInt(taskId);
               _Parcel.writeTypedObject(data, errorInfo, 0);
               this.mRemote.transact(4, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, int speed, float percent) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
               data.writeInt(taskId);
               data.writeInt(totalSize);
               data.writeInt(currentSize);
               data.writeInt(speed);
               data.writeFloat(percent);
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void DownloadDelegate_Start(int taskId, int status, String url, String savePath, int totalSize, int startSize, int bitrate, int format, long startTime, long timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate");
               data.writeInt(taskId);
               data.writeInt(status);
               // url and savePath travel as Parcel strings, so a null value reads back as null.
               data.writeString(url);
               data.writeString(savePath);
               data.writeInt(totalSize);
               data.writeInt(startSize);
               data.writeInt(bitrate);
               data.writeInt(format);
               // startTime and timeout fill the last two slots as longs; changing the position of
               // any int or long here would shift every later read in onTransact.
               data.writeLong(startTime);
               data.writeLong(timeout);
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public String getInterfaceDescriptor() {
            return "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";
         }
      }
   }

   /**
    * Nullable Parcelable helpers: an int flag, 1 for present and 0 for absent, precedes the
    * object's own fields.
    */
   public static class _Parcel {
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         // Any nonzero flag means an object follows and the creator reads it from the current
         // position; 0 yields null and consumes nothing more.
         return parcel.readInt() != 0?creator.createFromParcel(parcel):null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
         if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }
   }

   /**
    * Every callback ignores its arguments, and asBinder returns null, so this object has no binder
    * to transact with.
    */
   public static class Default implements AIDLDownloadDelegate {
      public void SylaLia_InvalidSid(int taskId, int code) throws RemoteException {
      }

      public void DownloadDelegate_Finish(int taskId, int result, int totalSize, String savePath, int bitrate, ErrorExtraInfo errorInfo) throws RemoteException {
      }

      public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo errorInfo) throws RemoteException {
      }

      public void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, int speed, float percent) throws RemoteException {
      }

      public void DownloadDelegate_Start(int taskId, int status, String url, String savePath, int totalSize, int startSize, int bitrate, int format, long startTime, long timeout) throws RemoteException {
      }

      public IBinder asBinder() {
         return null;
      }
   }
}
