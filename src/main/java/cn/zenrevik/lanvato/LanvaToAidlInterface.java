/*
 * Declares the binder contract for the music service together with its server-side plumbing.
 * LanvaToState is the stub: its constructor registers itself under DESCRIPTOR. Its onTransact
 * checks the interface token, reads arguments from the incoming Parcel in a fixed order, calls the
 * matching abstract method for codes 1 to 29, and writes a no-exception header followed by the
 * result. ParcelHelper writes nullable Parcelables and lists with leading marker ints. asInterface
 * gives same-process callers the stub itself and wraps any other binder in LanvaToAidlProxy.
 */
package cn.zenrevik.lanvato;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Each method corresponds to one transaction code in LanvaToState.onTransact. Booleans travel as
 * the ints 1 and 0, and object results travel as marker-prefixed parcels.
 */
public interface LanvaToAidlInterface extends IInterface {

    int getPlayerState() throws RemoteException;

    //获取歌单列表，歌单里面的音乐数据
    List<Music> getPlayList() throws RemoteException;

    //是否登录
    boolean isLoggedIn() throws RemoteException;

    //当前歌单的索引位置
    int getPlayStatus() throws RemoteException;

    int getCurrentPos() throws RemoteException;

    //获取当前登录用户信息
    UserInfo getUserInfo() throws RemoteException;

    //获取当前播放的歌曲信息
    Music getCurrentMusic() throws RemoteException;

    int getPlayMode() throws RemoteException;

    int getCarPlayState() throws RemoteException;

    boolean playContinue(String rightKey) throws RemoteException;

    //继续播放
    boolean resume(String rightKey) throws RemoteException;

    //外部操作播放下一首
    boolean playExternal(String rightKey) throws RemoteException;

    boolean playById(String rightKey, String cid) throws RemoteException;

    int getCurrentPageId() throws RemoteException;

    boolean playNext(String rightKey) throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void refreshUi() throws RemoteException;

    String getPlayListJson() throws RemoteException;

    int toggleFavorite() throws RemoteException;

    void reserved(String arg) throws RemoteException;

    Map execute(Map params) throws RemoteException;

    List<VipUserInfo> getVipUserInfoList() throws RemoteException;

    boolean isCarMode() throws RemoteException;

    void setConfig(String config) throws RemoteException;

    void searchMusic(String content) throws RemoteException;

    void pausePlayback() throws RemoteException;

    void logout2() throws RemoteException;

    boolean isPrivacyAgreed() throws RemoteException;

    int isNetworkOk() throws RemoteException;

    class ParcelHelper {
        /**
         * Writes -1 for a null list, otherwise the size followed by each element through
         * writeParcelable. For example, a two-item list whose second item is null becomes the int
         * 2, then 1 and the first item's fields, then 0, so a reader must consume the count and
         * each marker in that order.
         */
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeParcelable(parcel, list.get(i), flags);
            }
        }

        /**
         * Writes 1 followed by the object's own fields, or a lone 0 for null. flags is handed on
         * to writeToParcel, and the stub always passes 1, which is
         * Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int flags) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Server side of the contract: a subclass supplies the abstract methods, and this class turns
     * incoming transactions into calls on them.
     */
    abstract class LanvaToState extends Binder implements LanvaToAidlInterface {
        /**
         * Interface token that enforceInterface checks and that INTERFACE_TRANSACTION returns. A
         * client must write exactly this string with writeInterfaceToken, and asInterface uses it
         * to look up a local implementation.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.lanvato.ILanvaToAidlInterface";

        /**
         * Wrapper that asInterface hands out for binders that do not resolve to a local
         * implementation; it holds the binder and returns it from asBinder.
         */
        private static class LanvaToAidlProxy implements LanvaToAidlInterface {
            private IBinder mRemote;

            @Override
            public void setConfig(String jsonContent) throws RemoteException {

            }

            @Override
            public void searchMusic(String content) throws RemoteException {

            }

            @Override
            public void pausePlayback() throws RemoteException{

            }

            @Override
            public void logout2() throws RemoteException {

            }

            @Override
            public boolean isPrivacyAgreed() throws RemoteException {
                return false;
            }

            @Override
            public int isNetworkOk() throws RemoteException {
                return 0;
            }

            LanvaToAidlProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public Map execute(Map actionParam) throws RemoteException {
                return null;
            }

            @Override
            public void reserved(String arg) throws RemoteException {

            }

            @Override
            public List<VipUserInfo> getVipUserInfoList() throws RemoteException {
                return null;
            }

            @Override
            public int toggleFavorite() throws RemoteException {
                return 0;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public int getCarPlayState() throws RemoteException {
                return 0;
            }

            public boolean playById(String rightKey, String id) throws RemoteException {
                return false;
            }

            public List<Music> getPlayList() throws RemoteException {
                return null;
            }

            public int getCurrentPos() throws RemoteException {
                return 0;
            }

            public void seekTo(int position) throws RemoteException {
            }

            public boolean playContinue(String rightKey) throws RemoteException {
                return false;
            }

            public boolean playExternal(String rightKey) throws RemoteException {
                return false;
            }

            public boolean resume(String rightKey) throws RemoteException {
                return false;
            }

            public int getPlayStatus() throws RemoteException {
                return 0;
            }

            public int getPlayerState() throws RemoteException {
                return 0;
            }

            public boolean isLoggedIn() throws RemoteException {
                return false;
            }

            public String getPlayListJson() throws RemoteException {
                return "";
            }

            public int getCurrentPageId() throws RemoteException {
                return 0;
            }

            public boolean playNext(String rightKey) throws RemoteException {
                return false;
            }

            public int getPlayMode() throws RemoteException {
                return 0;
            }

            public Music getCurrentMusic() throws RemoteException {
                return null;
            }

            public UserInfo getUserInfo() throws RemoteException {
                return null;
            }

            public void refreshUi() throws RemoteException {
            }

            public boolean isCarMode() throws RemoteException {
                return false;
            }
        }

        /**
         * Returns null for a null binder. When queryLocalInterface finds an object registered
         * under DESCRIPTOR that implements this interface, as happens within the same process,
         * that object is returned and calls go straight to it. Otherwise the binder is wrapped in
         * LanvaToAidlProxy.
         */
        public static LanvaToAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof LanvaToAidlInterface)) {
                return new LanvaToAidlProxy(binder);
            }
            return (LanvaToAidlInterface) queryLocalInterface;
        }

        public LanvaToState() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this object to
            // same-process callers; without it, asInterface would always build a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Throws SecurityException when the token the caller wrote does not match
                // DESCRIPTOR, so a mismatched client never reaches the methods.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // interface descriptor query
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Shared by the boolean cases: it stays 0 unless the called method returns
                    // true, so false goes back as 0 and true as 1.
                    int result = 0;
                    switch (code) {
                        case 1:
                            int playerState = getPlayerState();
                            // The header must come before the payload because the client reads the
                            // exception status before the value.
                            reply.writeNoException();
                            reply.writeInt(playerState);
                            return true;
                        case 2:
                            int carPlayState = getCarPlayState();
                            reply.writeNoException();
                            reply.writeInt(carPlayState);
                            return true;
                        case 3:
                            Music currentMusic = getCurrentMusic();
                            reply.writeNoException();
                            // The result may be null, so it is written with a 1 or 0 marker that
                            // lets the client tell null from data.
                            ParcelHelper.writeParcelable(reply, currentMusic, 1);
                            return true;
                        case 4:
                            List<Music> playList = getPlayList();
                            reply.writeNoException();
                            ParcelHelper.writeList(reply, playList, 1);
                            return true;
                        case 5:
                            int currentPos = getCurrentPos();
                            reply.writeNoException();
                            reply.writeInt(currentPos);
                            return true;
                        case 6:
                            int playStatus = getPlayStatus();
                            reply.writeNoException();
                            reply.writeInt(playStatus);
                            return true;
                        case 7:
                            // Arguments are read from data in the order the client wrote them;
                            // here that is a single string, the right key.
                            if (playContinue(data.readString())) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 8:
                            if (resume(data.readString())) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 9:
                            if (playExternal(data.readString())) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 10:
                            if (playNext(data.readString())) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 11:
                            // Reads two strings in order: the right key first, then the id handed
                            // to playById.
                            if (playById(data.readString(), data.readString())) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 12:
                            int playMode = getPlayMode();
                            reply.writeNoException();
                            reply.writeInt(playMode);
                            return true;
                        case 13:
                            reserved(data.readString());
                            reply.writeNoException();
                            return true;
                        case 14:
                            // The seek position arrives as a single int.
                            seekTo(data.readInt());
                            reply.writeNoException();
                            return true;
                        case 15:
                            refreshUi();
                            reply.writeNoException();
                            return true;
                        case 16:
                            String playListJson = getPlayListJson();
                            reply.writeNoException();
                            reply.writeString(playListJson);
                            return true;
                        case 17:
                            if (isLoggedIn()) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 18:
                            int likeStatus = toggleFavorite();
                            reply.writeNoException();
                            reply.writeInt(likeStatus);
                            return true;
                        case 19:
                            UserInfo userInfo = getUserInfo();
                            reply.writeNoException();
                            ParcelHelper.writeParcelable(reply, userInfo, 1);
                            return true;
                        case 20:
                            // Reads the map with this class's loader so that parcelable values
                            // inside it can be recreated; the returned map is written back with
                            // writeMap.
                            Map execute = execute(data.readHashMap(getClass().getClassLoader()));
                            reply.writeNoException();
                            reply.writeMap(execute);
                            return true;
                        case 21:
                            int currentPageId = getCurrentPageId();
                            reply.writeNoException();
                            reply.writeInt(currentPageId);
                            return true;
                        case 22:
                            setConfig(data.readString());
                            reply.writeNoException();
                            return true;
                        case 23:
                            logout2();
                            reply.writeNoException();
                            return true;
                        case 24:
                            int isNetworkOk = isNetworkOk();
                            reply.writeNoException();
                            reply.writeInt(isNetworkOk);
                            return true;
                        case 25:
                            searchMusic(data.readString());
                            reply.writeNoException();
                            return true;
                        case 26:
                            pausePlayback();
                            reply.writeNoException();
                            return true;
                        case 27:
                            List<VipUserInfo> vipUserInfoList = getVipUserInfoList();
                            reply.writeNoException();
                            ParcelHelper.writeList(reply, vipUserInfoList, 1);
                            return true;
                        case 28:
                            if (isPrivacyAgreed()) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        case 29:
                            if (isCarMode()) {
                                result = 1;
                            }
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        default:
                            // Any code not listed above, including one that a subclass's
                            // adjustment maps outside 1 to 29, falls back to Binder's default
                            // handling.
                            return super.onTransact(code, data, reply, flags);
                    }
            }
        }
    }
}
