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

    boolean playContinue(String str) throws RemoteException;

    //继续播放
    boolean resume(String str) throws RemoteException;

    //外部操作播放下一首
    boolean playExternal(String str) throws RemoteException;

    boolean playById(String rightKey, String cid) throws RemoteException;

    int getCurrentPageId() throws RemoteException;

    boolean playNext(String str) throws RemoteException;

    void seekTo(int i) throws RemoteException;

    void refreshUi() throws RemoteException;

    String getPlayListJson() throws RemoteException;

    int toggleFavorite() throws RemoteException;

    void reserved(String str) throws RemoteException;

    Map execute(Map ao) throws RemoteException;

    List<VipUserInfo> getVipUserInfoList() throws RemoteException;

    boolean isCarMode() throws RemoteException;

    void setConfig(String str) throws RemoteException;

    void searchMusic(String str) throws RemoteException;

    void pausePlayback() throws RemoteException;

    void logout2() throws RemoteException;

    boolean isPrivacyAgreed() throws RemoteException;

    int isNetworkOk() throws RemoteException;

    class ParcelHelper {
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int i) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int i2 = 0; i2 < size; i2++) {
                writeParcelable(parcel, list.get(i2), i);
            }
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    abstract class LanvaToState extends Binder implements LanvaToAidlInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.lanvato.ILanvaToAidlInterface";

        private static class LanvaToAidlProxy implements LanvaToAidlInterface {
            private IBinder mRemote;

            @Override
            public void setConfig(String jsonContent) throws RemoteException {

            }

            @Override
            public void searchMusic(String sonStr) throws RemoteException {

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

            LanvaToAidlProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public Map execute(Map actionParam) throws RemoteException {
                return null;
            }

            @Override
            public void reserved(String str) throws RemoteException {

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

            public boolean playById(String str, String str2) throws RemoteException {
                return false;
            }

            public List<Music> getPlayList() throws RemoteException {
                return null;
            }

            public int getCurrentPos() throws RemoteException {
                return 0;
            }

            public void seekTo(int i) throws RemoteException {
            }

            public boolean playContinue(String str) throws RemoteException {
                return false;
            }

            public boolean playExternal(String str) throws RemoteException {
                return false;
            }

            public boolean resume(String str) throws RemoteException {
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

            public boolean playNext(String str) throws RemoteException {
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

        public static LanvaToAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof LanvaToAidlInterface)) {
                return new LanvaToAidlProxy(iBinder);
            }
            return (LanvaToAidlInterface) queryLocalInterface;
        }

        public LanvaToState() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (i) {
                // interface descriptor query
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    int result = 0;
                    switch (i) {
                        case 1:
                            int playerState = getPlayerState();
                            parcel2.writeNoException();
                            parcel2.writeInt(playerState);
                            return true;
                        case 2:
                            int carPlayState = getCarPlayState();
                            parcel2.writeNoException();
                            parcel2.writeInt(carPlayState);
                            return true;
                        case 3:
                            Music currentMusic = getCurrentMusic();
                            parcel2.writeNoException();
                            ParcelHelper.writeParcelable(parcel2, currentMusic, 1);
                            return true;
                        case 4:
                            List<Music> playList = getPlayList();
                            parcel2.writeNoException();
                            ParcelHelper.writeList(parcel2, playList, 1);
                            return true;
                        case 5:
                            int currentPos = getCurrentPos();
                            parcel2.writeNoException();
                            parcel2.writeInt(currentPos);
                            return true;
                        case 6:
                            int playStatus = getPlayStatus();
                            parcel2.writeNoException();
                            parcel2.writeInt(playStatus);
                            return true;
                        case 7:
                            if (playContinue(parcel.readString())) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 8:
                            if (resume(parcel.readString())) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 9:
                            if (playExternal(parcel.readString())) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 10:
                            if (playNext(parcel.readString())) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 11:
                            if (playById(parcel.readString(), parcel.readString())) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 12:
                            int playMode = getPlayMode();
                            parcel2.writeNoException();
                            parcel2.writeInt(playMode);
                            return true;
                        case 13:
                            reserved(parcel.readString());
                            parcel2.writeNoException();
                            return true;
                        case 14:
                            seekTo(parcel.readInt());
                            parcel2.writeNoException();
                            return true;
                        case 15:
                            refreshUi();
                            parcel2.writeNoException();
                            return true;
                        case 16:
                            String playListJson = getPlayListJson();
                            parcel2.writeNoException();
                            parcel2.writeString(playListJson);
                            return true;
                        case 17:
                            if (isLoggedIn()) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 18:
                            int likeStatus = toggleFavorite();
                            parcel2.writeNoException();
                            parcel2.writeInt(likeStatus);
                            return true;
                        case 19:
                            UserInfo userInfo = getUserInfo();
                            parcel2.writeNoException();
                            ParcelHelper.writeParcelable(parcel2, userInfo, 1);
                            return true;
                        case 20:
                            Map execute = execute(parcel.readHashMap(getClass().getClassLoader()));
                            parcel2.writeNoException();
                            parcel2.writeMap(execute);
                            return true;
                        case 21:
                            int currentPageId = getCurrentPageId();
                            parcel2.writeNoException();
                            parcel2.writeInt(currentPageId);
                            return true;
                        case 22:
                            setConfig(parcel.readString());
                            parcel2.writeNoException();
                            return true;
                        case 23:
                            logout2();
                            parcel2.writeNoException();
                            return true;
                        case 24:
                            int isNetworkOk = isNetworkOk();
                            parcel2.writeNoException();
                            parcel2.writeInt(isNetworkOk);
                            return true;
                        case 25:
                            searchMusic(parcel.readString());
                            parcel2.writeNoException();
                            return true;
                        case 26:
                            pausePlayback();
                            parcel2.writeNoException();
                            return true;
                        case 27:
                            List<VipUserInfo> vipUserInfoList = getVipUserInfoList();
                            parcel2.writeNoException();
                            ParcelHelper.writeList(parcel2, vipUserInfoList, 1);
                            return true;
                        case 28:
                            if (isPrivacyAgreed()) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        case 29:
                            if (isCarMode()) {
                                result = 1;
                            }
                            parcel2.writeNoException();
                            parcel2.writeInt(result);
                            return true;
                        default:
                            return super.onTransact(i, parcel, parcel2, i2);
                    }
            }
        }
    }
}
