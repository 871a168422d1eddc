/*
 * Defines a Binder IPC contract for controlling and querying playback across processes, together
 * with both ends of it: Stub, which a service extends to unpack incoming transactions and call its
 * own implementation, and Proxy, which a client gets from asInterface to pack each call into a
 * Parcel and send it. Each method has its own transaction code, and both ends must write and read
 * arguments and results in the same order under the same interface token. Booleans travel as int 1
 * or 0, the now-playing Music travels behind an int presence flag, and void calls get back only
 * the exception header. Default returns zero, false or null and does nothing for void calls,
 * without any binder.
 */
package cn.zenrevik.lanvato;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;

public interface ILanvaToAidlInterface extends IInterface {
	int getDuration() throws RemoteException;

	boolean startPlayback(String url) throws RemoteException;

	boolean pausePlayback(String url) throws RemoteException;

	boolean setPlayMode2(String url, String action) throws RemoteException;

	boolean playNext(String url) throws RemoteException;

	boolean playPrevious(String url) throws RemoteException;

	void seekTo(int pos) throws RemoteException;

	void setAppKey(String key) throws RemoteException;

	void notifyReadyPlay() throws RemoteException;

	int getCarPlayState() throws RemoteException;

	int getCurrentPos() throws RemoteException;

	Music getNowPlayingMusic() throws RemoteException;

	String getFavoriteListJson() throws RemoteException;

	int getPlayState2() throws RemoteException;

	int getNowPlayingListSize() throws RemoteException;


	/**
	 * Abstract base for the service side; a subclass supplies the interface methods and this class
	 * routes each incoming transaction code to them.
	 */
	abstract class Stub extends Binder implements ILanvaToAidlInterface {
		/**
		 * Interface token written first by every Proxy call and checked by enforceInterface on
		 * receipt; client and service must agree on this exact string or calls are rejected.
		 */
		private static final String DESCRIPTOR = "cn.zenrevik.lanvato.ILanvaToAidlInterface";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and need not follow declaration order; a
		 * code must map to the same method in client and service builds, so renumbering one side
		 * alone sends calls to the wrong method.
		 */
		static final int TRANSACTION_getPlayState2 = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getCarPlayState = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getNowPlayingMusic = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getCurrentPos = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_playPrevious = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_pausePlayback = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_startPlayback = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_playNext = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_setPlayMode2 = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getNowPlayingListSize = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_setAppKey= (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_seekTo= (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_notifyReadyPlay = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_getFavoriteListJson= (IBinder.FIRST_CALL_TRANSACTION + 14);

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is what
		 * lets asInterface hand same-process callers this object directly.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local implementation when the binder lives in this
		 * process, and otherwise a Proxy that marshals every call through transact.
		 */
		public static ILanvaToAidlInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ILanvaToAidlInterface))) {
				return ((ILanvaToAidlInterface) iin);
			}
			return new ILanvaToAidlInterface.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}


		/**
		 * Each case checks the interface token, reads arguments in the order the Proxy wrote them,
		 * calls the implementation, then writes the no-exception header before any result;
		 * returning true marks the code as handled.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case TRANSACTION_getPlayState2: {
					data.enforceInterface(DESCRIPTOR);
					int state = getPlayState2();
					reply.writeNoException();
					reply.writeInt(state);
					return true;
				}
				case TRANSACTION_playNext: {
					data.enforceInterface(DESCRIPTOR);
					String url = data.readString();
					boolean isOk = playNext(url);
					reply.writeNoException();
					// Booleans are sent as 1 for true and 0 for false; the Proxy treats any
					// nonzero value as true.
					reply.writeInt(isOk ? 1 : 0);
					return true;
				}
				case TRANSACTION_getCarPlayState: {
					data.enforceInterface(DESCRIPTOR);
					int state = getCarPlayState();
					reply.writeNoException();
					reply.writeInt(state);
					return true;
				}
				case TRANSACTION_getNowPlayingMusic: {
					data.enforceInterface(DESCRIPTOR);
					Music music = getNowPlayingMusic();
					reply.writeNoException();
					// A leading int tells the reader whether a Music follows: 1 then the parcelled
					// object, or 0 alone for null, so the Proxy can return null without reading
					// further.
					if(music != null){
						reply.writeInt(1);
						// The Music must write exactly the fields its CREATOR reads back, since
						// the Proxy parses this reply with that CREATOR.
						music.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}else
						reply.writeInt(0);
					return true;
				}
				case TRANSACTION_getCurrentPos: {
					data.enforceInterface(DESCRIPTOR);
					int pos = getCurrentPos();
					reply.writeNoException();
					reply.writeInt(pos);
					return true;
				}
				case TRANSACTION_getDuration: {
					data.enforceInterface(DESCRIPTOR);
					int time = getDuration();
					reply.writeNoException();
					reply.writeInt(time);
					return true;
				}
				case TRANSACTION_playPrevious: {
					data.enforceInterface(DESCRIPTOR);
					String url = data.readString();
					boolean isOk = playPrevious(url);
					reply.writeNoException();
					reply.writeInt(isOk ? 1 : 0);
					return true;
				}
				case TRANSACTION_pausePlayback: {
					data.enforceInterface(DESCRIPTOR);
					String url = data.readString();
					boolean isOk = pausePlayback(url);
					reply.writeNoException();
					reply.writeInt(isOk ? 1 : 0);
					return true;
				}
				case TRANSACTION_startPlayback: {
					data.enforceInterface(DESCRIPTOR);
					String url = data.readString();
					boolean isOk = startPlayback(url);
					reply.writeNoException();
					reply.writeInt(isOk ? 1 : 0);
					return true;
				}
				case TRANSACTION_setPlayMode2: {
					data.enforceInterface(DESCRIPTOR);
					String url = data.readString();
					// url is read before action because the Proxy writes them in that order;
					// swapping either side swaps the two values.
					String action = data.readString();
					boolean openSuccess = setPlayMode2(url, action);
					reply.writeNoException();
					reply.writeInt(openSuccess ? 1 : 0);
					return true;
				}
				case TRANSACTION_getNowPlayingListSize: {
					data.enforceInterface(DESCRIPTOR);
					int size = getNowPlayingListSize();
					reply.writeNoException();
					reply.writeInt(size);
					return true;
				}
				// Interface query answered with the descriptor alone, without a token check or
				// exception header.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_setAppKey: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					setAppKey(key);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_seekTo: {
					data.enforceInterface(DESCRIPTOR);
					int pos = data.readInt();
					seekTo(pos);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_notifyReadyPlay:{
					data.enforceInterface(DESCRIPTOR);
					notifyReadyPlay();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getFavoriteListJson:{
					data.enforceInterface(DESCRIPTOR);
					String json = getFavoriteListJson();
					reply.writeNoException();
					reply.writeString(json);
					return true;
				}
			}
			// Codes not matched above go to Binder's own handling, which returns false for codes
			// it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation wrapping a remote binder; asInterface creates it only when
		 * the binder is not local to this process.
		 */
		private static class Proxy implements ILanvaToAidlInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			// Sends a call without arguments and reads back an int result
			private int transactForInt(int code) throws RemoteException {
				// Both parcels come from the shared pool and are recycled in finally, so they are
				// returned even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a blocking two-way call, so the reply holds the service's
					// answer when transact returns.
					mRemote.transact(code, data, reply, 0);
					// Consumes the exception header written by the Stub, rethrowing any exception
					// the service reported, before the int result is read.
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			// Sends a call with one string argument and reads back a boolean result
			private boolean transactForBoolean(int code, String arg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(arg);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					// Decodes the 1 or 0 sent by the Stub; for example a reply int of 1 gives
					// true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getDuration() throws RemoteException {
				return transactForInt(TRANSACTION_getDuration);
			}

			@Override
			public boolean startPlayback(String url) throws RemoteException {
				return transactForBoolean(TRANSACTION_startPlayback, url);
			}

			@Override
			public boolean pausePlayback(String url) throws RemoteException {
				return transactForBoolean(TRANSACTION_pausePlayback, url);
			}

			@Override
			public boolean setPlayMode2(String url, String action) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					data.writeString(action);
					mRemote.transact(TRANSACTION_setPlayMode2, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean playNext(String url) throws RemoteException {
				return transactForBoolean(TRANSACTION_playNext, url);
			}

			@Override
			public boolean playPrevious(String url) throws RemoteException {
				return transactForBoolean(TRANSACTION_playPrevious, url);
			}

			@Override
			public void seekTo(int pos) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The position is sent as a raw int that the Stub reads with readInt, and the
					// reply carries only the exception header.
					data.writeInt(pos);
					mRemote.transact(TRANSACTION_seekTo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setAppKey(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					mRemote.transact(TRANSACTION_setAppKey, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void notifyReadyPlay() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_notifyReadyPlay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getCarPlayState() throws RemoteException {
				return transactForInt(TRANSACTION_getCarPlayState);
			}

			@Override
			public int getCurrentPos() throws RemoteException {
				return transactForInt(TRANSACTION_getCurrentPos);
			}

			@Override
			public Music getNowPlayingMusic() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getNowPlayingMusic, data, reply, 0);
					reply.readException();
					// Reads the presence flag written by the Stub; 0 means the service had no
					// Music and null is returned.
					if (reply.readInt() != 0) {
						return Music.CREATOR.createFromParcel(reply);
					}
					return null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getFavoriteListJson() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getFavoriteListJson, data, reply, 0);
					reply.readException();
					// The JSON text comes back as a plain String and is null when the service
					// returned null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getPlayState2() throws RemoteException {
				return transactForInt(TRANSACTION_getPlayState2);
			}

			@Override
			public int getNowPlayingListSize() throws RemoteException {
				return transactForInt(TRANSACTION_getNowPlayingListSize);
			}
		}
	}

	/**
	 * Fallback implementation that needs no connection: no binder, zero for every int, false for
	 * every boolean, null for the Music and JSON, and no effect for the void calls.
	 */
	class Default implements ILanvaToAidlInterface {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public int getDuration() throws RemoteException {
			return 0;
		}

		@Override
		public boolean startPlayback(String url) throws RemoteException {
			return false;
		}

		@Override
		public boolean pausePlayback(String url) throws RemoteException {
			return false;
		}

		@Override
		public boolean setPlayMode2(String url, String action) throws RemoteException {
			return false;
		}

		@Override
		public boolean playNext(String url) throws RemoteException {
			return false;
		}

		@Override
		public boolean playPrevious(String url) throws RemoteException {
			return false;
		}

		@Override
		public void seekTo(int pos) throws RemoteException {
		}

		@Override
		public void setAppKey(String key) throws RemoteException {
		}

		@Override
		public void notifyReadyPlay() throws RemoteException {
		}

		@Override
		public int getCarPlayState() throws RemoteException {
			return 0;
		}

		@Override
		public int getCurrentPos() throws RemoteException {
			return 0;
		}

		@Override
		public Music getNowPlayingMusic() throws RemoteException {
			return null;
		}

		@Override
		public String getFavoriteListJson() throws RemoteException {
			return null;
		}

		@Override
		public int getPlayState2() throws RemoteException {
			return 0;
		}

		@Override
		public int getNowPlayingListSize() throws RemoteException {
			return 0;
		}
	}
}
