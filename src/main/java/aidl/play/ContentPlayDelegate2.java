/*
 * Defines a Binder contract for playback commands sent across a process boundary, where each of
 * the twenty calls returns nothing. Stub is the receiving side: it checks the interface token on
 * each transaction, then sends each code to one abstract method. Proxy2 is the sending side: it
 * writes the token and arguments into a Parcel and calls transact with the matching code.
 * asInterface picks between the two, and ParcelHelper encodes the optional ErrorExtraInfo. Each
 * proxy method must write its values in exactly the order the matching onTransact case reads them,
 * and both sides must agree on codes and the descriptor.
 */
package aidl.play;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import cn.zenrevik.bean.ErrorExtraInfo;


/**
 * The service side implements these methods through Stub and clients reach them through Proxy2, so
 * any of them can throw RemoteException when the call crosses processes. Nineteen take an int id
 * first; setMuted carries only its flag.
 */
public interface ContentPlayDelegate2 extends IInterface {
    void setPlayMode(int id) throws RemoteException;

    void stopPlayback(int id) throws RemoteException;

    void pausePlayback(int id) throws RemoteException;

    void notifyError(int id, int error, ErrorExtraInfo extra) throws RemoteException;

    void playNext(int id) throws RemoteException;

    void setAutoPlay(int id, boolean autoPlay) throws RemoteException;

    void startPlayback(int id) throws RemoteException;

    void setPlayIndex(int id) throws RemoteException;

    void setRange(int id, int start, int end) throws RemoteException;

    void seekTo(int id, long posMs) throws RemoteException;

    /**
     * The two arrays are written separately, each with its own length, so the transport does not
     * require gains and freqs to be the same length.
     */
    void setEqualizerGains(int id, double[] gains, double[] freqs) throws RemoteException;

    void setSpeed(int id, int speed) throws RemoteException;

    void setRepeatMode(int id) throws RemoteException;

    void setWindow(int id, int start, int count, int remain) throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;

    void removeTrack(int id) throws RemoteException;

    void moveTrack(int id) throws RemoteException;

    void setDataSource(int id, String path) throws RemoteException;

    void setTrackInfo(int id, boolean playing, String uri) throws RemoteException;

    void setTimeRange(int id, int start, int end) throws RemoteException;

    /**
     * Receiving half. A concrete subclass supplies the twenty methods, and the Binder runtime
     * calls onTransact with the code and parcels of each incoming call.
     */
    abstract class Stub extends Binder implements ContentPlayDelegate2 {

        public static ContentPlayDelegate2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface returns the object that Stub's constructor registered with
                // attachInterface, but only when the binder lives in this process.
                IInterface iInterface = binder.queryLocalInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                // A same-process implementation is used directly, so no parceling happens.
                // Anything else, including a local interface of another type, is wrapped in
                // Proxy2.
                return (ContentPlayDelegate2) (((iInterface instanceof ContentPlayDelegate2)) ? iInterface : new Proxy2(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are tied to methods by number, not by declaration order (setPlayMode is 17,
         * playNext is 20). If one side is renumbered without the other, calls silently reach the
         * wrong method. Returning true tells Binder the code was handled; writeNoException runs
         * only if the method returned normally.
         */
        public boolean onTransact(int code, @NonNull Parcel data, @NonNull Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // enforceInterface reads the token that writeInterfaceToken put at the front
                    // of the parcel and throws SecurityException on a mismatch. It must run before
                    // any argument is read so that reading starts at the first argument.
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value
                    // reads as true. Java evaluates arguments left to right, so the id is read
                    // before the flag, matching the write order.
                    this.setAutoPlay(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // Example: seekTo(3, 15000L) on the proxy writes the token, int 3 and long
                    // 15000 under code 2. Here readInt gives 3 and readLong gives 15000, so the
                    // implementation receives seekTo(3, 15000).
                    this.seekTo(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.startPlayback(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.stopPlayback(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // readNullable first consumes a presence int. A 0 yields null without touching
                    // CREATOR; otherwise ErrorExtraInfo.CREATOR rebuilds the object from the bytes
                    // that follow.
                    this.notifyError(data.readInt(), data.readInt(), (ErrorExtraInfo) (ParcelHelper.readNullable(data, ErrorExtraInfo.CREATOR)));
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // Reads the id, then the flag, then the string. A null uri written by
                    // writeString arrives as null.
                    this.setTrackInfo(data.readInt(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // Four ints in write order. For example, setWindow(1, 0, 20, 5) arrives as id
                    // 1, start 0, count 20, remain 5.
                    this.setWindow(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.removeTrack(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.pausePlayback(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setDataSource(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setPlayIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // Only one int is read because setMuted carries no id. Reading an extra int
                    // here would run past what the proxy wrote.
                    this.setMuted(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.moveTrack(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // gains is read before freqs, and each array's length travels with it,
                    // matching the two writeDoubleArray calls.
                    this.setEqualizerGains(data.readInt(), data.createDoubleArray(), data.createDoubleArray());
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setSpeed(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setPlayMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setRange(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.setTimeRange(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    this.playNext(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // This value is IBinder.INTERFACE_TRANSACTION. It answers a descriptor query with
                // the interface name and skips the token check, because such queries carry no
                // token.
                case 1598968902:
                    reply.writeString("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    return true;

                default:
                    // user transaction codes are checked against the descriptor before falling back
                    if (code >= 1 && code <= 16777215) {
                        data.enforceInterface("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    }
                    // Binder.onTransact handles system codes such as ping and dump, and returns
                    // false for any code nobody handles.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Registering the descriptor lets asInterface hand back this very object to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, "cn.zenrevik.service.local.AIDLContentPlayDelegate");
        }

        /**
         * Sending half, used for binders in another process. Each method obtains two pooled
         * Parcels, writes the token and arguments, and makes a blocking transact (flags 0, not
         * one-way). It then calls readException, which rethrows any exception the remote side
         * wrote into the reply. Recycling both parcels in finally returns them to the pool even
         * when transact or readException throws.
         */
        private static class Proxy2 implements ContentPlayDelegate2 {
            /**
             * The binder passed in by asInterface. Every call goes through it, and asBinder
             * returns it.
             */
            private IBinder remote;

            @Override
            public void setPlayMode(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    data.writeInt(id);
                    // Code 17 must stay paired with case 17 in onTransact, which dispatches to
                    // setPlayMode.
                    remote.transact(17, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopPlayback(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    data.writeInt(id);
                    // Code 4 is the stopPlayback case on the receiving side.
                    remote.transact(4, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();

                }
            }

            @Override
            public void pausePlayback(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    data.writeInt(id);
                    remote.transact(9, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyError(int id, int error, ErrorExtraInfo extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    data.writeInt(id);
                    data.writeInt(error);
                    // A null extra becomes a single 0. A non-null one becomes 1 followed by its
                    // writeToParcel output with flags 0.
                    ParcelHelper.writeNullable(data, extra, 0);
                    remote.transact(5, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void playNext(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    // playNext uses the highest code, 20.
                    remote.transact(20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void setAutoPlay(int id, boolean autoPlay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    // true is written as 1 and false as 0. The receiving side reads any nonzero
                    // int as true.
                    _data.writeInt(autoPlay ? 1 : 0);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void startPlayback(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPlayIndex(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRange(int id, int start, int end) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    _data.writeInt(start);
                    _data.writeInt(end);
                    // setRange and setTimeRange write the same three-int layout. Only the codes 18
                    // and 19 tell them apart, so swapping the codes would call the other method
                    // with no parsing error.
                    remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int id, long posMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    // The position goes out as a long, so the receiving side must read it with
                    // readLong and not readInt.
                    _data.writeLong(posMs);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEqualizerGains(int id, double[] gains, double[] freqs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    // gains must be written before freqs, because case 14 reads the first array as
                    // gains.
                    _data.writeDoubleArray(gains);
                    _data.writeDoubleArray(freqs);
                    remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSpeed(int id, int speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    _data.writeInt(speed);
                    remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRepeatMode(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void setWindow(int id, int start, int count, int remain) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    _data.writeInt(start);
                    // Write order is id, start, count, remain; case 7 reads the four ints in the
                    // same order.
                    _data.writeInt(count);
                    _data.writeInt(remain);
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void setMuted(boolean muted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    // No id is written here, matching case 12, which reads a single int.
                    _data.writeInt(muted ? 1 : 0);
                    remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeTrack(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void moveTrack(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDataSource(int id, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    // The path goes out as a string after the id. A null path arrives as null.
                    _data.writeString(path);
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void setTrackInfo(int id, boolean playing, String uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    _data.writeInt(playing ? 1 : 0);
                    _data.writeString(uri);
                    // The flag goes before the uri, matching the readInt then readString order in
                    // case 6.
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTimeRange(int id, int start, int end) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.zenrevik.service.local.AIDLContentPlayDelegate");
                    _data.writeInt(id);
                    _data.writeInt(start);
                    _data.writeInt(end);
                    // Code 19 sends this to setTimeRange; code 18 with the same layout goes to
                    // setRange.
                    remote.transact(19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder rather than the proxy, so the object can be turned back
             * into a binder, for example for another asInterface call.
             */
            public IBinder asBinder() {
                return this.remote;
            }

        }
    }

    /**
     * Because it is nested in an interface, this class is implicitly static. Its private methods
     * can still be reached from Stub and Proxy2 because they share the same top-level type. It
     * encodes an optional Parcelable as a presence int followed by the object's own data.
     */
    class ParcelHelper {
        private static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A presence int of 0 returns null and leaves the parcel right after that int. Any
            // other value hands the rest of the object's data to the creator.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * flags is passed straight to writeToParcel. The only caller here passes 0.
         */
        private static <T extends Parcelable> void writeNullable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }


}
