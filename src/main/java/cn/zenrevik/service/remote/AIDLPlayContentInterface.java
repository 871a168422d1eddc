/*
 * Defines a Binder contract for controlling playback of PlayContent items on numbered players in
 * another process, together with both ends that carry it. A client gets an instance from
 * Stub.asInterface. In the same process that is the service's own Stub subclass; otherwise it is a
 * Proxy that writes the interface token and the arguments into a Parcel and sends them under a
 * transaction code. Stub.onTransact in the service checks the token, reads the arguments in the
 * same order, calls the abstract method, and writes a no-exception header followed by any result.
 * Both processes must agree on DESCRIPTOR, every code and every argument order. Default answers
 * each call with zero, false, null or no effect.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;

import aidl.play.ContentPlayDelegate2;

/**
 * 服务 提供的接口，供多进程服务共同使用
 * AIDL提供的播放内容的接口
 */
public interface AIDLPlayContentInterface extends IInterface {

    /**
     * Interface token shared by both ends. Proxy writes it at the head of every request, and each
     * listed Stub case except INTERFACE_TRANSACTION passes it to enforceInterface, which throws
     * when the token differs. INTERFACE_TRANSACTION replies with this string. If it is changed on
     * one side only, every checked call fails.
     */
    public static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";

    /**
     * 播放
     * @param content
     * @throws RemoteException
     */
    public void play(PlayContent content) throws RemoteException;

    /**
     * 预缓存
     * @param content
     * @throws RemoteException
     */
    public void prefetch(PlayContent content) throws RemoteException;

    /**
     * 取消预缓存
     * @param player 播放器Id
     * @throws RemoteException
     */
    public void cancelPrefetch(int player) throws RemoteException;

    /**
     * 停止
     * @param player 播放器Id
     * @throws RemoteException
     */
    public void stop(int player) throws RemoteException;

    /**
     * 暂停
     * @param player
     * @throws RemoteException
     */
    public void pause(int player) throws RemoteException;

    /**
     * 继续播放
     * @param player
     * @throws RemoteException
     */
    public void resume(int player) throws RemoteException;

    /**
     * 设置播放进度
     * @param player
     * @param seekTime
     * @throws RemoteException
     */
    public void seek(int player, int seekTime) throws RemoteException;
    /**
     * Code 11: one int out, one int back. Default returns 0.
     */
    public int getStatus(int player) throws RemoteException;
    /**
     * Code 12: one int out, one int back.
     */
    public int getDuration(int player) throws RemoteException;
    /**
     * Code 13: one int out, one int back.
     */
    public int getCurrentPos(int player) throws RemoteException;
    /**
     * Code 14: one int out, one int back.
     */
    public int getBufferPos(int player) throws RemoteException;
    /**
     * Code 15: one int out, one int back.
     */
    public int getPreparingPercent(int player) throws RemoteException;
    /**
     * Code 16. It takes no player id, so the request holds only the token.
     */
    public int getMaxVolume() throws RemoteException;
    /**
     * Code 17: token only, with one int back.
     */
    public int getVolume() throws RemoteException;
    /**
     * Code 18. Its single int parameter is named channel, and it is written and read as the only
     * argument.
     */
    public void setVolume(int channel) throws RemoteException;
    /**
     * Code 19. The boolean comes back as an int; the Proxy treats any nonzero value as true.
     */
    public boolean isMute() throws RemoteException;
    /**
     * Code 20. The flag is sent as 1 or 0.
     */
    public void setMute(boolean flag) throws RemoteException;
    /**
     * Code 21. The result uses the null marker, so the service may return null and the client then
     * receives null.
     */
    public ContentPlayInfo getPlayLogInfo(int player) throws RemoteException;
    /**
     * Code 22. Returns an int status from the service. The effect object uses the null marker.
     */
    public int setEffect(int player, IEffectBean effectBean) throws RemoteException;
    /**
     * Code 23. The player id is followed by two floats, vocal weight first and accompaniment
     * weight second.
     */
    public int setVocalAccompMixWeight(int player, float vocalWeight, float accompWeight) throws RemoteException;
    /**
     * Code 24. Proxy names the second int semitones, but it is the same single int this
     * declaration calls pitch.
     */
    public int setRubberBandPitch(int player, int pitch) throws RemoteException;
    /**
     * 设置播放器的音量大小
     * @param player
     * @param volumeRate
     * @throws RemoteException
     */
    public void setPlayerVolumeRate(int player, float volumeRate) throws RemoteException;
    /**
     * Code 27. Setter setStreamType is declared below but holds code 26, so declaration order does
     * not follow code order.
     */
    public int getTryBegainTime(int player) throws RemoteException;
    /**
     * Code 28: one int out, one int back.
     */
    public int getTryEndTime(int player) throws RemoteException;
    /**
     * Code 29: one int out, one int back.
     */
    public int getRefrainStart(int player) throws RemoteException;
    /**
     * Code 30: one int out, one int back.
     */
    public int getRefrainEnd(int player) throws RemoteException;
    /**
     * Code 26: two ints, player then stream type.
     */
    public void setStreamType(int player, int streamType) throws RemoteException;
    /**
     * Code 31. The boolean is sent as 1 or 0 after the player id.
     */
    public void setPauseFailed(int player, boolean isPauseFailed) throws RemoteException;
    /**
     * Code 32. The platform AudioAttributes object is written with the null marker and rebuilt
     * through AudioAttributes.CREATOR on the service side.
     */
    public void setAudioAttributes(int player, AudioAttributes audioAttributes) throws RemoteException;
    /**
     * Code 33. The wire order is int, long, long, int: player, fadein, fadeout, curve. The reader
     * must use the same sequence of types, or every later field is misread.
     */
    public void setAudioFadeout(int player, long fadein, long fadeout, int curve) throws RemoteException;
    /**
     * Code 34: one int out, one int back.
     */
    public int getAudioSessionId(int player) throws RemoteException;
    /**
     * Code 35: two ints, player then player type.
     */
    public void changePlayer(int player, int playerType) throws RemoteException;
    /**
     * Code 36. The single int argument is named typeId rather than player.
     */
    public int getCurrentPlayerType(int typeId) throws RemoteException;
    /**
     * Code 37: an int followed by a float.
     */
    public void setSpeed(int player, float fSpeed) throws RemoteException;

    /**
     * Code 38. The result comes back as a float written with writeFloat.
     */
    public float getSpeed(int player) throws RemoteException;

    /**
     * 设置客户端的连接对象
     * @param client 客户端连接AIDL接口对象
     * @throws RemoteException
     */
    public void setClient(IBinder client) throws RemoteException;
    /**
     * Code 40. The enable flag is sent as 1 or 0 after the player id.
     */
    public void setFFTDataEnable(int player, boolean enable) throws RemoteException;
    /**
     * Code 41: one int, no result.
     */
    public void closeUltimateSound(int player) throws RemoteException;
    /**
     * Code 42: one int, no result.
     */
    public void openUltimateSound(int player) throws RemoteException;
    /**
     * Code 43: two ints, id then app status.
     */
    public void setAppStatus(int id, int appStatus) throws RemoteException;
    /**
     * Code 44. Token only, with a float back.
     */
    public float getPlayTraffic() throws RemoteException;
    /**
     * Code 45. Three strings are sent in parameter order; writeString also carries null.
     */
    public void setAppId(String packageName, String kw, String kwid) throws RemoteException;
    /**
     * Code 46: a string followed by an int.
     */
    public void initSpatialAudio(String config, int spaMode) throws RemoteException;
    
    /**
     * Code 1, the lowest code. The request carries only the token and the call has no result.
     */
    public void onConnect() throws RemoteException;

    /**
     * 设置代理
     * @param delegate
     * @throws RemoteException
     */
    public void setDelegate(ContentPlayDelegate2 delegate) throws RemoteException;

    /**
     * Code 2. The request carries only the token; whatever the service does in response is left to
     * the implementation.
     */
    public void killYourself() throws RemoteException;

    /**
     * Reads and writes nullable Parcelable values as an int presence marker followed, when
     * present, by the object's own fields.
     */
    static class _Parcel {
        /**
         * Reads the marker, then rebuilds the object with the given creator only when the marker
         * is nonzero. For example, a reply holding 1 and then the fields gives a new object; a
         * reply holding 0 gives null.
         */
        private static <T> T readTypedObject(Parcel data, Parcelable.Creator<T> c) {
            int flag = data.readInt();
            // Any nonzero marker counts as present, which covers the 1 that writeTypedObject
            // writes.
            if (flag != 0) {
                return c.createFromParcel(data);
            }
            // On a zero marker the creator is never called. Nothing more is consumed, so the next
            // field is read straight after the marker.
            return null;
        }

        /**
         * The writer paired with readTypedObject. The bound to Parcelable is what lets
         * PlayContent, IEffectBean, AudioAttributes and ContentPlayInfo pass through it.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel data, T t, int flags) {
            if (t != null) {
                // The presence marker must come before the body so the reader can decide, before
                // touching the creator, whether any body follows.
                data.writeInt(1);
                // The flags value is passed unchanged to writeToParcel. Proxy passes 0 for
                // arguments, and Stub passes 1 when writing the getPlayLogInfo result.
                t.writeToParcel(data, flags);
            } else {
                // A null writes only the int 0. For example, setEffect(3, null) sends the token,
                // the int 3 and the int 0, and the service sees a null effect.
                data.writeInt(0);
            }
        }
    }

    /**
     * Service-side base class. The service extends it and supplies the interface methods, while
     * onTransact turns incoming Parcels into calls on those methods.
     */
    public static abstract class Stub extends Binder implements AIDLPlayContentInterface {

        /**
         * Codes 1 to 46 identify the calls on the wire; Proxy sends them, and both processes must
         * hold the same numbers. onTransact matches codes 1 and 2 through these constants but
         * writes 3 to 46 as plain numbers. Changing a constant therefore changes what Proxy sends
         * but not what Stub matches.
         */
        static final int TRANSACTION_onConnect = 1;
        static final int TRANSACTION_killYourself = 2;
        /**
         * Code 3 is the literal the onTransact switch uses for setDelegate.
         */
        static final int TRANSACTION_setDelegate = 3;
        /**
         * Codes 4 to 10 are the play, prefetch, cancel, stop, pause, resume and seek requests, in
         * the same order as the cases in onTransact.
         */
        static final int TRANSACTION_play = 4;
        static final int TRANSACTION_prefetch = 5;
        static final int TRANSACTION_cancelPrefetch = 6;
        static final int TRANSACTION_stop = 7;
        static final int TRANSACTION_pause = 8;
        static final int TRANSACTION_resume = 9;
        static final int TRANSACTION_seek = 10;
        /**
         * Codes 11 to 15 are per-player int getters, each taking and returning one int.
         */
        static final int TRANSACTION_getStatus = 11;
        static final int TRANSACTION_getDuration = 12;
        static final int TRANSACTION_getCurrentPos = 13;
        static final int TRANSACTION_getBufferPos = 14;
        static final int TRANSACTION_getPreparingPercent = 15;
        /**
         * Codes 16 and 17 take no arguments at all beyond the token.
         */
        static final int TRANSACTION_getMaxVolume = 16;
        static final int TRANSACTION_getVolume = 17;
        static final int TRANSACTION_setVolume = 18;
        static final int TRANSACTION_isMute = 19;
        static final int TRANSACTION_setMute = 20;
        /**
         * Code 21 is the only call whose result is a Parcelable, written with the null marker.
         */
        static final int TRANSACTION_getPlayLogInfo = 21;
        static final int TRANSACTION_setEffect = 22;
        static final int TRANSACTION_setVocalAccompMixWeight = 23;
        static final int TRANSACTION_setRubberBandPitch = 24;
        static final int TRANSACTION_setPlayerVolumeRate = 25;
        /**
         * setStreamType holds 26 ahead of the four getters at 27 to 30, although the interface
         * declares it after them. The wire contract follows these numbers, not declaration order.
         */
        static final int TRANSACTION_setStreamType = 26;
        static final int TRANSACTION_getTryBegainTime = 27;
        static final int TRANSACTION_getTryEndTime = 28;
        static final int TRANSACTION_getRefrainStart = 29;
        static final int TRANSACTION_getRefrainEnd = 30;
        static final int TRANSACTION_setPauseFailed = 31;
        static final int TRANSACTION_setAudioAttributes = 32;
        static final int TRANSACTION_setAudioFadeout = 33;
        static final int TRANSACTION_getAudioSessionId = 34;
        static final int TRANSACTION_changePlayer = 35;
        static final int TRANSACTION_getCurrentPlayerType = 36;
        static final int TRANSACTION_setSpeed = 37;
        static final int TRANSACTION_getSpeed = 38;
        /**
         * Code 39 carries a raw binder, unlike code 3, which goes through the delegate's own
         * asInterface.
         */
        static final int TRANSACTION_setClient = 39;
        static final int TRANSACTION_setFFTDataEnable = 40;
        static final int TRANSACTION_closeUltimateSound = 41;
        static final int TRANSACTION_openUltimateSound = 42;
        static final int TRANSACTION_setAppStatus = 43;
        static final int TRANSACTION_getPlayTraffic = 44;
        static final int TRANSACTION_setAppId = 45;
        /**
         * Code 46 is the highest code. Any code above it falls to the default branch of
         * onTransact.
         */
        static final int TRANSACTION_initSpatialAudio = 46;

        /**
         * attachInterface registers this object under DESCRIPTOR. That lets queryLocalInterface in
         * asInterface return this object itself when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from a connection into an AIDLPlayContentInterface: either the
         * local Stub itself or a Proxy that marshals calls over the binder.
         */
        public static AIDLPlayContentInterface asInterface(IBinder ib) {
            if (ib == null) {
                // A null binder yields null rather than a Proxy around nothing.
                return null;
            } else {
                // For a binder living in this process and attached under DESCRIPTOR, this returns
                // the Stub; for a remote binder it returns null.
                IInterface iface = ib.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps an object registered under the same descriptor but of
                // another type from being cast. Every call with a remote binder builds a new
                // Proxy.
                return iface != null && iface instanceof AIDLPlayContentInterface ? (AIDLPlayContentInterface)iface : new Proxy(ib);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query with no token check and no header, and returns at
                    // once instead of reaching the shared return at the end.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConnect:
                    // Rejects a request whose leading token is not DESCRIPTOR before any argument
                    // is read. It also moves the read position past the token.
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnect();
                    // This header is what the Proxy's readException consumes. It must be written
                    // before any result, because the Proxy reads the header first.
                    reply.writeNoException();
                    break;
                case TRANSACTION_killYourself:
                    data.enforceInterface(DESCRIPTOR);
                    this.killYourself();
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the strong binder that Proxy wrote with writeStrongInterface and wraps
                    // it with the delegate's own asInterface. A null binder arrives here when the
                    // client passed a null delegate.
                    ContentPlayDelegate2 var_setDelegate = ContentPlayDelegate2.Stub.asInterface(data.readStrongBinder());
                    this.setDelegate(var_setDelegate);
                    reply.writeNoException();
                    break;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // Uses PlayContent.CREATOR only when the marker is nonzero, so play may
                    // receive null.
                    PlayContent var_play = _Parcel.readTypedObject(data, PlayContent.CREATOR);
                    this.play(var_play);
                    reply.writeNoException();
                    break;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded exactly like play's argument, so the service receives the same kind
                    // of object for code 5.
                    PlayContent var_prefetch = _Parcel.readTypedObject(data, PlayContent.CREATOR);
                    this.prefetch(var_prefetch);
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one int the Proxy wrote after the token.
                    int var_cancelPrefetch = data.readInt();
                    this.cancelPrefetch(var_cancelPrefetch);
                    reply.writeNoException();
                    break;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // The player id for stop, read as the single int after the token.
                    int var_stop = data.readInt();
                    this.stop(var_stop);
                    reply.writeNoException();
                    break;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // The player id for pause.
                    int var_pause = data.readInt();
                    this.pause(var_pause);
                    reply.writeNoException();
                    break;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    // The player id for resume.
                    int var_resume = data.readInt();
                    this.resume(var_resume);
                    reply.writeNoException();
                    break;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // Read first because Proxy writes the player first; seekTime follows as the
                    // second int.
                    int var_seek_param1 = data.readInt();
                    int var_seek_param2 = data.readInt();
                    this.seek(var_seek_param1, var_seek_param2);
                    reply.writeNoException();
                    break;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getStatus = data.readInt();
                    // The method runs before anything is written to the reply. If it throws, no
                    // header or value is written by this case.
                    int var_getStatus_return = this.getStatus(var_getStatus);
                    reply.writeNoException();
                    // The int result follows the header, matching the Proxy's readException then
                    // readInt.
                    reply.writeInt(var_getStatus_return);
                    break;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getDuration = data.readInt();
                    int var_getDuration_return = this.getDuration(var_getDuration);
                    reply.writeNoException();
                    reply.writeInt(var_getDuration_return);
                    break;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getCurrentPos = data.readInt();
                    int var_getCurrentPos_return = this.getCurrentPos(var_getCurrentPos);
                    reply.writeNoException();
                    reply.writeInt(var_getCurrentPos_return);
                    break;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getBufferPos = data.readInt();
                    int var_getBufferPos_return = this.getBufferPos(var_getBufferPos);
                    reply.writeNoException();
                    reply.writeInt(var_getBufferPos_return);
                    break;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getPreparingPercent = data.readInt();
                    int var_getPreparingPercent_return = this.getPreparingPercent(var_getPreparingPercent);
                    reply.writeNoException();
                    reply.writeInt(var_getPreparingPercent_return);
                    break;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // No argument is read, because Proxy writes only the token for code 16.
                    int var_getMaxVolume_return = this.getMaxVolume();
                    reply.writeNoException();
                    reply.writeInt(var_getMaxVolume_return);
                    break;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // Token-only request, like code 16.
                    int var_getVolume_return = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(var_getVolume_return);
                    break;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    // The single int argument the Proxy writes for setVolume.
                    int var_setVolume = data.readInt();
                    this.setVolume(var_setVolume);
                    reply.writeNoException();
                    break;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    boolean var_isMute_return = this.isMute();
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0 because the result is written as an int.
                    reply.writeInt(var_isMute_return ? 1 : 0);
                    break;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true, so the 1 or 0 written by Proxy maps back
                    // exactly.
                    boolean var_setMute = data.readInt() != 0 ? true : false;
                    this.setMute(var_setMute);
                    reply.writeNoException();
                    break;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getPlayLogInfo = data.readInt();
                    // The result may be null; writeTypedObject then writes only a 0 marker.
                    ContentPlayInfo var_getPlayLogInfo_return = this.getPlayLogInfo(var_getPlayLogInfo);
                    reply.writeNoException();
                    // Flag 1 is passed to ContentPlayInfo's writeToParcel because this object is a
                    // return value, while argument writes use 0.
                    _Parcel.writeTypedObject(reply, var_getPlayLogInfo_return, 1);
                    break;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setEffect_param1 = data.readInt();
                    // Reads the player id first, then the effect with its marker, mirroring the
                    // Proxy's writes.
                    IEffectBean var_setEffect_param2 = _Parcel.readTypedObject(data, IEffectBean.CREATOR);
                    // The int status from the implementation is passed back unchanged after the
                    // header.
                    int var_setEffect_return = this.setEffect(var_setEffect_param1, var_setEffect_param2);
                    reply.writeNoException();
                    reply.writeInt(var_setEffect_return);
                    break;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setVocalAccompMixWeight_param1 = data.readInt();
                    // Vocal weight is the first float and accompaniment weight the second, in the
                    // order Proxy writes them.
                    float var_setVocalAccompMixWeight_param2 = data.readFloat();
                    float var_setVocalAccompMixWeight_param3 = data.readFloat();
                    int var_setVocalAccompMixWeight_return = this.setVocalAccompMixWeight(var_setVocalAccompMixWeight_param1, var_setVocalAccompMixWeight_param2, var_setVocalAccompMixWeight_param3);
                    reply.writeNoException();
                    reply.writeInt(var_setVocalAccompMixWeight_return);
                    break;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    // Player id, then the pitch int that Proxy names semitones.
                    int var_setRubberBandPitch_param1 = data.readInt();
                    int var_setRubberBandPitch_param2 = data.readInt();
                    int var_setRubberBandPitch_return = this.setRubberBandPitch(var_setRubberBandPitch_param1, var_setRubberBandPitch_param2);
                    reply.writeNoException();
                    reply.writeInt(var_setRubberBandPitch_return);
                    break;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setPlayerVolumeRate_param1 = data.readInt();
                    // The rate travels as a float after the player id; nothing is written back but
                    // the header.
                    float var_setPlayerVolumeRate_param2 = data.readFloat();
                    this.setPlayerVolumeRate(var_setPlayerVolumeRate_param1, var_setPlayerVolumeRate_param2);
                    reply.writeNoException();
                    break;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    // Player id, then stream type, both as ints.
                    int var_setStreamType_param1 = data.readInt();
                    int var_setStreamType_param2 = data.readInt();
                    this.setStreamType(var_setStreamType_param1, var_setStreamType_param2);
                    reply.writeNoException();
                    break;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 27 reads one int and replies with one int, like the other per-player
                    // getters.
                    int var_getTryBegainTime = data.readInt();
                    int var_getTryBegainTime_return = this.getTryBegainTime(var_getTryBegainTime);
                    reply.writeNoException();
                    reply.writeInt(var_getTryBegainTime_return);
                    break;
                case 28:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 28, same shape as 27.
                    int var_getTryEndTime = data.readInt();
                    int var_getTryEndTime_return = this.getTryEndTime(var_getTryEndTime);
                    reply.writeNoException();
                    reply.writeInt(var_getTryEndTime_return);
                    break;
                case 29:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 29, same shape as 27.
                    int var_getRefrainStart = data.readInt();
                    int var_getRefrainStart_return = this.getRefrainStart(var_getRefrainStart);
                    reply.writeNoException();
                    reply.writeInt(var_getRefrainStart_return);
                    break;
                case 30:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 30, same shape as 27.
                    int var_getRefrainEnd = data.readInt();
                    int var_getRefrainEnd_return = this.getRefrainEnd(var_getRefrainEnd);
                    reply.writeNoException();
                    reply.writeInt(var_getRefrainEnd_return);
                    break;
                case 31:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setPauseFailed_param1 = data.readInt();
                    // A nonzero int becomes true, matching the 1 or 0 the Proxy writes.
                    boolean var_setPauseFailed_param2 = data.readInt() != 0 ? true : false;
                    this.setPauseFailed(var_setPauseFailed_param1, var_setPauseFailed_param2);
                    reply.writeNoException();
                    break;
                case 32:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setAudioAttributes_param1 = data.readInt();
                    // Rebuilds the platform AudioAttributes through its CREATOR when the marker is
                    // nonzero, and gives null otherwise.
                    AudioAttributes var_setAudioAttributes_param2 = _Parcel.readTypedObject(data, AudioAttributes.CREATOR);
                    this.setAudioAttributes(var_setAudioAttributes_param1, var_setAudioAttributes_param2);
                    reply.writeNoException();
                    break;
                case 33:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setAudioFadeout_param1 = data.readInt();
                    // The two longs must be read as longs in this position. Reading them as ints
                    // would misalign the curve value that follows.
                    long var_setAudioFadeout_param2 = data.readLong();
                    long var_setAudioFadeout_param3 = data.readLong();
                    // The curve int is the last field of the request.
                    int var_setAudioFadeout_param4 = data.readInt();
                    this.setAudioFadeout(var_setAudioFadeout_param1, var_setAudioFadeout_param2, var_setAudioFadeout_param3, var_setAudioFadeout_param4);
                    reply.writeNoException();
                    break;
                case 34:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getAudioSessionId = data.readInt();
                    // The session id comes back as a plain int after the header.
                    int var_getAudioSessionId_return = this.getAudioSessionId(var_getAudioSessionId);
                    reply.writeNoException();
                    reply.writeInt(var_getAudioSessionId_return);
                    break;
                case 35:
                    data.enforceInterface(DESCRIPTOR);
                    int var_changePlayer_param1 = data.readInt();
                    // The second int is the requested player type.
                    int var_changePlayer_param2 = data.readInt();
                    this.changePlayer(var_changePlayer_param1, var_changePlayer_param2);
                    reply.writeNoException();
                    break;
                case 36:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getCurrentPlayerType = data.readInt();
                    // The argument is named typeId here as well, passed as one int.
                    int var_getCurrentPlayerType_return = this.getCurrentPlayerType(var_getCurrentPlayerType);
                    reply.writeNoException();
                    reply.writeInt(var_getCurrentPlayerType_return);
                    break;
                case 37:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setSpeed_param1 = data.readInt();
                    // The speed is a float read after the player id.
                    float var_setSpeed_param2 = data.readFloat();
                    this.setSpeed(var_setSpeed_param1, var_setSpeed_param2);
                    reply.writeNoException();
                    break;
                case 38:
                    data.enforceInterface(DESCRIPTOR);
                    int var_getSpeed = data.readInt();
                    float var_getSpeed_return = this.getSpeed(var_getSpeed);
                    reply.writeNoException();
                    // Written as a float to match the Proxy's readFloat.
                    reply.writeFloat(var_getSpeed_return);
                    break;
                case 39:
                    data.enforceInterface(DESCRIPTOR);
                    // Read as a raw binder with no interface wrapping; it is null when the client
                    // passed null.
                    IBinder var_setClient = data.readStrongBinder();
                    this.setClient(var_setClient);
                    reply.writeNoException();
                    break;
                case 40:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setFFTDataEnable_param1 = data.readInt();
                    // The enable flag is decoded from an int, with any nonzero value meaning true.
                    boolean var_setFFTDataEnable_param2 = data.readInt() != 0 ? true : false;
                    this.setFFTDataEnable(var_setFFTDataEnable_param1, var_setFFTDataEnable_param2);
                    reply.writeNoException();
                    break;
                case 41:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 41 carries one int, like 42.
                    int var_closeUltimateSound = data.readInt();
                    this.closeUltimateSound(var_closeUltimateSound);
                    reply.writeNoException();
                    break;
                case 42:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 42 carries one int.
                    int var_openUltimateSound = data.readInt();
                    this.openUltimateSound(var_openUltimateSound);
                    reply.writeNoException();
                    break;
                case 43:
                    data.enforceInterface(DESCRIPTOR);
                    int var_setAppStatus_param1 = data.readInt();
                    // The second int is the app status; the first is the id.
                    int var_setAppStatus_param2 = data.readInt();
                    this.setAppStatus(var_setAppStatus_param1, var_setAppStatus_param2);
                    reply.writeNoException();
                    break;
                case 44:
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments; the float result follows the header.
                    float var_getPlayTraffic_return = this.getPlayTraffic();
                    reply.writeNoException();
                    reply.writeFloat(var_getPlayTraffic_return);
                    break;
                case 45:
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings are read in the order Proxy writes them: package name, kw,
                    // kwid. Any of them may be null.
                    String var_setAppId_param1 = data.readString();
                    String var_setAppId_param2 = data.readString();
                    String var_setAppId_param3 = data.readString();
                    this.setAppId(var_setAppId_param1, var_setAppId_param2, var_setAppId_param3);
                    reply.writeNoException();
                    break;
                case 46:
                    data.enforceInterface(DESCRIPTOR);
                    // The config string comes first, then the int mode.
                    String var_initSpatialAudio_param1 = data.readString();
                    int var_initSpatialAudio_param2 = data.readInt();
                    this.initSpatialAudio(var_initSpatialAudio_param1, var_initSpatialAudio_param2);
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes in the user range must still carry the interface token
                    if (code >= 1 && code <= 16777215) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Codes not listed, outside the user range or inside it, go to Binder's own
                    // handler. Its boolean is returned as is, and no method of this interface runs
                    // for them.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every listed case except INTERFACE_TRANSACTION ends here, reporting the code as
            // handled.
            return true;
        }

        /**
         * Client side of the contract. Each method obtains a request and a reply Parcel, writes
         * the token and its arguments, sends a synchronous transaction, rethrows any exception
         * recorded in the reply, reads the result and recycles both Parcels.
         */
        private static class Proxy implements AIDLPlayContentInterface {
            /**
             * The remote binder that every call is sent through; it is set once in the
             * constructor.
             */
            private IBinder mRemote;

            /**
             * Only asInterface creates a Proxy, and only after finding no local object for the
             * binder.
             */
            Proxy(IBinder ib) {
                this.mRemote = ib;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing a Proxy where a binder is expected hands
                // on the original binder rather than a new one.
                return this.mRemote;
            }

            /**
             * Not part of the interface. It returns the same token every request starts with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void play(PlayContent content) throws RemoteException {
                // Parcels come from a shared pool, so each must be recycled exactly once, and that
                // happens in the finally block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because Stub's enforceInterface reads it before
                    // anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Argument flags are 0. A null content writes just the 0 marker.
                    _Parcel.writeTypedObject(data, content, 0);
                    // Flags 0 make this a two-way call: transact waits until the service has
                    // written the reply.
                    this.mRemote.transact(Stub.TRANSACTION_play, data, reply, 0);
                    // Rethrows an exception recorded in the reply header; it returns normally
                    // after a writeNoException header.
                    reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so pooled Parcels are never
                    // leaked. The reply is recycled before the request.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prefetch(PlayContent content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same wire layout as play, only the code differs.
                    _Parcel.writeTypedObject(data, content, 0);
                    this.mRemote.transact(Stub.TRANSACTION_prefetch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelPrefetch(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The player id is the only argument after the token.
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_cancelPrefetch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same single-int layout as cancelPrefetch, under code 7.
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Single-int layout under code 8.
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Single-int layout under code 9.
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seek(int player, int seekTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written before seekTime because Stub reads the player first.
                    data.writeInt(player);
                    data.writeInt(seekTime);
                    this.mRemote.transact(Stub.TRANSACTION_seek, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The value returned is the one read from the reply. If transact or readException
                // throws, the exception leaves the method before the return is reached.
                int var_getStatus_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // Read only after readException has consumed the header, so this int is the
                    // service's result.
                    var_getStatus_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getStatus_return;
            }

            @Override
            public int getDuration(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getDuration_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    // Code 12 result, read after the header.
                    var_getDuration_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getDuration_return;
            }

            @Override
            public int getCurrentPos(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getCurrentPos_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getCurrentPos, data, reply, 0);
                    reply.readException();
                    // Code 13 result, read after the header.
                    var_getCurrentPos_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getCurrentPos_return;
            }

            @Override
            public int getBufferPos(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getBufferPos_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getBufferPos, data, reply, 0);
                    reply.readException();
                    // Code 14 result, read after the header.
                    var_getBufferPos_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getBufferPos_return;
            }

            @Override
            public int getPreparingPercent(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getPreparingPercent_return = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getPreparingPercent, data, reply, 0);
                    reply.readException();
                    // Code 15 result, read after the header.
                    var_getPreparingPercent_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getPreparingPercent_return;
            }

            @Override
            public int getMaxVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getMaxVolume_return = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No argument is written, matching Stub's token-only read for code 16.
                    this.mRemote.transact(Stub.TRANSACTION_getMaxVolume, data, reply, 0);
                    reply.readException();
                    var_getMaxVolume_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getMaxVolume_return;
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getVolume_return = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token-only request for code 17.
                    this.mRemote.transact(Stub.TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    var_getVolume_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getVolume_return;
            }

            @Override
            public void setVolume(int channel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The channel value is written as the single int Stub reads for code 18.
                    data.writeInt(channel);
                    this.mRemote.transact(Stub.TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean var_isMute_return = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isMute, data, reply, 0);
                    reply.readException();
                    // Any nonzero int from the service counts as muted.
                    var_isMute_return = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_isMute_return;
            }

            @Override
            public void setMute(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // True is sent as 1 and false as 0.
                    data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setMute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ContentPlayInfo getPlayLogInfo(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ContentPlayInfo var_getPlayLogInfo_return = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getPlayLogInfo, data, reply, 0);
                    reply.readException();
                    // Returns null when the service wrote a 0 marker, so callers receive null
                    // whenever the service returns null.
                    var_getPlayLogInfo_return = _Parcel.readTypedObject(reply, ContentPlayInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getPlayLogInfo_return;
            }

            @Override
            public int setEffect(int player, IEffectBean effectBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The result is the service's int status.
                int var_setEffect_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Written after the player id with flags 0. A null effect costs only the
                    // marker int.
                    _Parcel.writeTypedObject(data, effectBean, 0);
                    this.mRemote.transact(Stub.TRANSACTION_setEffect, data, reply, 0);
                    reply.readException();
                    var_setEffect_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_setEffect_return;
            }

            @Override
            public int setVocalAccompMixWeight(int player, float vocalWeight, float accompWeight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_setVocalAccompMixWeight_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Vocal weight first, then accompaniment weight; the Stub reads the two floats
                    // in this order.
                    data.writeFloat(vocalWeight);
                    data.writeFloat(accompWeight);
                    this.mRemote.transact(Stub.TRANSACTION_setVocalAccompMixWeight, data, reply, 0);
                    reply.readException();
                    var_setVocalAccompMixWeight_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_setVocalAccompMixWeight_return;
            }

            @Override
            public int setRubberBandPitch(int player, int semitones) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_setRubberBandPitch_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Sent as the second int, which Stub passes on as the pitch argument.
                    data.writeInt(semitones);
                    this.mRemote.transact(Stub.TRANSACTION_setRubberBandPitch, data, reply, 0);
                    reply.readException();
                    var_setRubberBandPitch_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_setRubberBandPitch_return;
            }

            @Override
            public void setPlayerVolumeRate(int player, float volumeRate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // A float after the player id; no value is read back beyond the header.
                    data.writeFloat(volumeRate);
                    this.mRemote.transact(Stub.TRANSACTION_setPlayerVolumeRate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTryBegainTime(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getTryBegainTime_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Uses code 27, the constant for this getter.
                    this.mRemote.transact(Stub.TRANSACTION_getTryBegainTime, data, reply, 0);
                    reply.readException();
                    var_getTryBegainTime_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getTryBegainTime_return;
            }

            @Override
            public int getTryEndTime(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getTryEndTime_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Uses code 28.
                    this.mRemote.transact(Stub.TRANSACTION_getTryEndTime, data, reply, 0);
                    reply.readException();
                    var_getTryEndTime_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getTryEndTime_return;
            }

            @Override
            public int getRefrainStart(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getRefrainStart_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Uses code 29.
                    this.mRemote.transact(Stub.TRANSACTION_getRefrainStart, data, reply, 0);
                    reply.readException();
                    var_getRefrainStart_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getRefrainStart_return;
            }

            @Override
            public int getRefrainEnd(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getRefrainEnd_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Uses code 30.
                    this.mRemote.transact(Stub.TRANSACTION_getRefrainEnd, data, reply, 0);
                    reply.readException();
                    var_getRefrainEnd_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getRefrainEnd_return;
            }

            @Override
            public void setStreamType(int player, int streamType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // The stream type follows the player id, both as ints.
                    data.writeInt(streamType);
                    this.mRemote.transact(Stub.TRANSACTION_setStreamType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPauseFailed(int player, boolean isPauseFailed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // The boolean becomes 1 or 0.
                    data.writeInt(isPauseFailed ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setPauseFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioAttributes(int player, AudioAttributes audioAttributes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // A null AudioAttributes is sent as a 0 marker and arrives as null.
                    _Parcel.writeTypedObject(data, audioAttributes, 0);
                    this.mRemote.transact(Stub.TRANSACTION_setAudioAttributes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioFadeout(int player, long fadein, long fadeout, int curve) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // The longs are written in the middle of the request, so the reader must use
                    // readLong at exactly these positions.
                    data.writeLong(fadein);
                    data.writeLong(fadeout);
                    data.writeInt(curve);
                    this.mRemote.transact(Stub.TRANSACTION_setAudioFadeout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAudioSessionId(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getAudioSessionId_return = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getAudioSessionId, data, reply, 0);
                    reply.readException();
                    // The session id is read as a plain int.
                    var_getAudioSessionId_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getAudioSessionId_return;
            }

            @Override
            public void changePlayer(int player, int playerType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // The player type follows the player id.
                    data.writeInt(playerType);
                    this.mRemote.transact(Stub.TRANSACTION_changePlayer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPlayerType(int typeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int var_getCurrentPlayerType_return = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The one int argument for code 36.
                    data.writeInt(typeId);
                    this.mRemote.transact(Stub.TRANSACTION_getCurrentPlayerType, data, reply, 0);
                    reply.readException();
                    var_getCurrentPlayerType_return = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getCurrentPlayerType_return;
            }

            @Override
            public void setSpeed(int player, float fSpeed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    data.writeFloat(fSpeed);
                    this.mRemote.transact(Stub.TRANSACTION_setSpeed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getSpeed(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                float var_getSpeed_return = 0.0f;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    this.mRemote.transact(Stub.TRANSACTION_getSpeed, data, reply, 0);
                    reply.readException();
                    // Read as a float, matching Stub's writeFloat.
                    var_getSpeed_return = reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getSpeed_return;
            }

            @Override
            public void setClient(IBinder client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder accepts null, and the service then reads a null binder.
                    data.writeStrongBinder(client);
                    this.mRemote.transact(Stub.TRANSACTION_setClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFFTDataEnable(int player, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // The flag becomes 1 or 0 after the player id.
                    data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setFFTDataEnable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Declared before closeUltimateSound here, but the code constant, not method order,
             * selects the handler.
             */
            @Override
            public void openUltimateSound(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Code 42 on the wire.
                    this.mRemote.transact(Stub.TRANSACTION_openUltimateSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeUltimateSound(int player) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(player);
                    // Code 41 on the wire.
                    this.mRemote.transact(Stub.TRANSACTION_closeUltimateSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppStatus(int id, int appStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // The id is written first, then the status.
                    data.writeInt(appStatus);
                    this.mRemote.transact(Stub.TRANSACTION_setAppStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getPlayTraffic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                float var_getPlayTraffic_return = 0.0f;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getPlayTraffic, data, reply, 0);
                    reply.readException();
                    // The float result read after the header.
                    var_getPlayTraffic_return = reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return var_getPlayTraffic_return;
            }

            @Override
            public void setAppId(String packageName, String kw, String kwid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The strings are written in parameter order. writeString also encodes null,
                    // which arrives as null.
                    data.writeString(packageName);
                    data.writeString(kw);
                    data.writeString(kwid);
                    this.mRemote.transact(Stub.TRANSACTION_setAppId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initSpatialAudio(String config, int spaMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes before the int, the order Stub reads them.
                    data.writeString(config);
                    data.writeInt(spaMode);
                    this.mRemote.transact(Stub.TRANSACTION_initSpatialAudio, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 1 with only the token in the request.
                    this.mRemote.transact(Stub.TRANSACTION_onConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDelegate(ContentPlayDelegate2 delegate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the delegate's binder from asBinder, or a null binder when the
                    // delegate is null. The service wraps it again on arrival.
                    data.writeStrongInterface(delegate);
                    this.mRemote.transact(Stub.TRANSACTION_setDelegate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void killYourself() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 2 with only the token; the call waits for the reply header like every
                    // other call here.
                    this.mRemote.transact(Stub.TRANSACTION_killYourself, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implements every method without doing anything: void methods return at once, numeric getters
     * return 0, isMute returns false, and getPlayLogInfo and asBinder return null.
     */
    public static class Default implements AIDLPlayContentInterface {
        @Override
        public void play(PlayContent content) throws RemoteException {

        }

        @Override
        public void prefetch(PlayContent content) throws RemoteException {

        }

        @Override
        public void cancelPrefetch(int player) throws RemoteException {

        }

        @Override
        public void stop(int player) throws RemoteException {

        }

        @Override
        public void pause(int player) throws RemoteException {

        }

        @Override
        public void resume(int player) throws RemoteException {

        }

        @Override
        public void seek(int player, int seekTime) throws RemoteException {

        }

        @Override
        public int getStatus(int player) throws RemoteException {
            // Returns 0 without consulting any player.
            return 0;
        }

        @Override
        public int getDuration(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getCurrentPos(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getBufferPos(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getPreparingPercent(int player) throws RemoteException {
            // Returns 0 for any player id.
            return 0;
        }

        @Override
        public int getMaxVolume() throws RemoteException {
            return 0;
        }

        @Override
        public int getVolume() throws RemoteException {
            return 0;
        }

        @Override
        public void setVolume(int channel) throws RemoteException {

        }

        @Override
        public boolean isMute() throws RemoteException {
            // Reports not muted.
            return false;
        }

        @Override
        public void setMute(boolean flag) throws RemoteException {

        }

        @Override
        public ContentPlayInfo getPlayLogInfo(int player) throws RemoteException {
            // Null here means no play info; callers of this interface already have to accept null,
            // since the Proxy can return it too.
            return null;
        }

        @Override
        public int setEffect(int player, IEffectBean effectBean) throws RemoteException {
            // Returns a 0 status without applying the effect.
            return 0;
        }

        @Override
        public int setVocalAccompMixWeight(int player, float vocalWeight, float accompWeight) throws RemoteException {
            return 0;
        }

        @Override
        public int setRubberBandPitch(int player, int pitch) throws RemoteException {
            return 0;
        }

        @Override
        public void setPlayerVolumeRate(int player, float volumeRate) throws RemoteException {

        }

        @Override
        public int getTryBegainTime(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getTryEndTime(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getRefrainStart(int player) throws RemoteException {
            return 0;
        }

        @Override
        public int getRefrainEnd(int player) throws RemoteException {
            return 0;
        }

        @Override
        public void setStreamType(int player, int streamType) throws RemoteException {

        }

        @Override
        public void setPauseFailed(int player, boolean isPauseFailed) throws RemoteException {

        }

        @Override
        public void setAudioAttributes(int player, AudioAttributes audioAttributes) throws RemoteException {

        }

        @Override
        public void setAudioFadeout(int player, long fadein, long fadeout, int curve) throws RemoteException {

        }

        @Override
        public int getAudioSessionId(int player) throws RemoteException {
            return 0;
        }

        @Override
        public void changePlayer(int player, int playerType) throws RemoteException {

        }

        @Override
        public int getCurrentPlayerType(int typeId) throws RemoteException {
            // Returns 0 for any typeId.
            return 0;
        }

        @Override
        public void setSpeed(int player, float fSpeed) throws RemoteException {

        }

        @Override
        public float getSpeed(int player) throws RemoteException {
            // Returns 0 for any player id.
            return 0;
        }

        @Override
        public void setClient(IBinder client) throws RemoteException {

        }

        @Override
        public void setFFTDataEnable(int player, boolean enable) throws RemoteException {

        }

        @Override
        public void closeUltimateSound(int player) throws RemoteException {

        }

        @Override
        public void openUltimateSound(int player) throws RemoteException {

        }

        @Override
        public void setAppStatus(int id, int appStatus) throws RemoteException {

        }

        @Override
        public float getPlayTraffic() throws RemoteException {
            // Returns 0.
            return 0;
        }

        @Override
        public void setAppId(String packageName, String kw, String kwid) throws RemoteException {

        }

        @Override
        public void initSpatialAudio(String config, int spaMode) throws RemoteException {

        }

        @Override
        public void onConnect() throws RemoteException {

        }

        @Override
        public void setDelegate(ContentPlayDelegate2 delegate) throws RemoteException {

        }

        @Override
        public void killYourself() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Has no Binder behind it, so a Default is not reachable from another process.
            return null;
        }
    }
}
