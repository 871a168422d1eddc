/*
 * Answers the calls that arrive through the inherited binder stub by reading or driving app
 * singletons such as PlayerStateManager, PlayController, ServiceHub and UserInfoHelper. Each
 * incoming transaction code is first remapped by AidlVersionManager, then dispatched by the
 * inherited onTransact to the methods here. Commands that change playback take a rightKey and
 * return false without acting when KwApp rejects it. Queries return state directly, falling back
 * to sentinel numbers or an empty string when state is missing. execute forwards a generic
 * parameter map to ActionDispatcher and returns its result as a map.
 */
package cn.zenrevik.lanvato;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.log.LogManager;
import app.log.LogUtil;

import lanvato.ActionDispatcher;
import lanvato.LanvaToResult;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.navigation.NavControllerProxy;
import app.basicmode.BasicModeStore;
import app.userinfo.UserInfoHelper;
import app.playcontrol.PlayControl;
import app.playcontrol.IxroVikPlayHelper;
import app.base.task.PlayStateListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.playback3.ActivityTracker;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;
import app.player5.ServiceHub;
import sdk.login.AidlVersionManager;
import sdk.login.SdkLoginControl;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvaToAidlImpl extends LanvaToAidlInterface.LanvaToState {

    @Override
    public Map execute(Map params) throws RemoteException {
        LogManager.info("LanvaToAidlImpl", "execute params : " + params);
        final LanvaToResult result = ActionDispatcher.dispatch(params);
        LogManager.info("LanvaToAidlImpl", "execute result : " + result);
        return LanvaToResult.toMapSafe(result);
    }

    @Override
    public boolean resume(String rightKey) throws RemoteException {
        if (!KwApp.hasRightKey(rightKey)) {
            return false;
        }
        KwCarPlay.prepare();
        PlayController.getInstance().resumePlay();
        return true;
    }

    @Override
    public String getPlayListJson() throws RemoteException {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState == null) {
            return "";
        }
        int playMode = playerState.getPlayMode();
        String playList = "";
        if (playMode == 1) {
            // Fetches the list by its fixed name from the ServiceHub store; a null result leaves
            // playList as the empty string.
            final MusicList musics = ServiceHub.getSeldaTia().getList("我喜欢听");
            if (musics != null) {
                final JSONArray array = new JSONArray();
                for (int i = 0, size = musics.size(); i < size; i++) {
                    final JSONObject obj = new JSONObject();
                    try {
                        // A JSONException on any put is printed, and the partly filled object is
                        // still appended, so the array length always equals the list size.
                        obj.put("name", musics.getMusic(i).name);
                        obj.put("artist", musics.getMusic(i).artist);
                        obj.put("album", musics.getMusic(i).album);
                        obj.put("rid", musics.getMusic(i).rid);
                        obj.put("filePath", musics.getMusic(i).filePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(obj);
                }
                playList = array.toString();
            }
        } else if (playMode == 4) {
            List<BookBean> list = SubscribeMgrImpl.getInstance().getSubscribedBooks();
            if (list != null) {
                final JSONArray array = new JSONArray();
                for (int i = 0, size = list.size(); i < size; i++) {
                    final JSONObject obj = new JSONObject();
                    try {
                        // A book supplies only a name and an id here, so mName fills name, artist
                        // and album, mBookId becomes rid, and filePath is always empty.
                        obj.put("name", list.get(i).mName);
                        obj.put("artist", list.get(i).mName);
                        obj.put("album", list.get(i).mName);
                        obj.put("rid", list.get(i).mBookId);
                        obj.put("filePath", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(obj);
                }
                playList = array.toString();
            }
        }
        return playList;
    }

    @Override
    public boolean playExternal(String rightKey) throws RemoteException {
        if (!KwApp.hasRightKey(rightKey)) {
            return false;
        }
        KwCarPlay.prepare();
        PlayController.getInstance().playNext(PlayFrom.EXTERNALOPERATIONS.getCode());
        return true;
    }

    @Override
    public boolean playById(String rightKey, String id) throws RemoteException {
        if (!KwApp.hasRightKey(rightKey)) {
            return false;
        }
        return PlayerStateManager.getInstance().setPlayMode(id);
    }

    @Override
    public boolean playContinue(String rightKey) throws RemoteException {
        if (!KwApp.hasRightKey(rightKey)) {
            return false;
        }
        KwCarPlay.prepare();
        PlayController.getInstance().randomPlay(ContinuePlayFrom.AUTO_SDK_AIDL);
        return true;
    }

    @Override
    public int getCurrentPageId() throws RemoteException {
        Fragment topFragment = NavControllerProxy.getTopFragment();
        if (!(topFragment instanceof BaseKuwoFragment)) {
            return -1;
        }
        BaseKuwoFragment baseKuwoFragment = (BaseKuwoFragment) topFragment;
        if (baseKuwoFragment instanceof AlbumMusicFragment || baseKuwoFragment instanceof LocalHomeFragment) {
            return 601;
        }
        if (baseKuwoFragment instanceof MainFragment) {
            int selectedTabType = ((MainFragment) baseKuwoFragment).getSelectedTabType();
            if (selectedTabType == 2) {
                return 1003;
            }
            if (selectedTabType == 4) {
                return 1005;
            }
            if (selectedTabType == 0) {
                return 1001;
            }
            if (selectedTabType == 1) {
                return 1002;
            }
            if (selectedTabType == 3) {
                return 1004;
            }
        } else if (baseKuwoFragment instanceof NowPlayingFragment) {
            return 1008;
        }
        LogUtil.logError("sdk", "当前页面未知:" + baseKuwoFragment.getClass().getSimpleName());
        return -1;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        //兼容性处理
        int newCode = AidlVersionManager.getInstance().adjustVersion(code);
        LogManager.info("LanvaToAidlImpl", "onTransact code: " + code + " newCode: " + newCode);
        return super.onTransact(newCode, data, reply, flags);
    }


    @Override
    public int toggleFavorite() throws RemoteException {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState == null) {
            return -1;
        }
        //判断是否登录
        if (!UserInfoHelper.hasLocalSession()) {
            MainActivity mainActivity = MainActivity.getMainActivity();
            if (mainActivity != null) {
                DialogUtils.showLoginDialog(mainActivity);
            }
            return -100;
        }
        int playMode = playerState.getPlayMode();
        if (playMode == 1) {
            Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
            if (music != null) {
                if (MusicListUtils.isFavorite(music)) {
                    return 0;
                }
                return MusicListUtils.toggleFavoriteChecked(music, 1);
            }
            return -101;
        } else if (playMode == 4) {
            BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
            if (book != null) {
                // The callback runs later and reports only through a toast; the remote caller has
                // already received 0 and never learns the outcome.
                SubscribeMgrImpl.getInstance().subscribe(book, new SubscribeMgr.SubscribeCallback() {
                    @Override
                    public void onResult(boolean subscribed) {
                        if (subscribed) {
                            ToastUtil.postDefaultShow("收藏成功");
                        } else {
                            ToastUtil.postDefaultShow("取消收藏成功");
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.postDefaultShow("操作失败");
                    }
                });
                return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean playNext(String rightKey) throws RemoteException {
        if (!KwApp.hasRightKey(rightKey)) {
            return false;
        }
        KwCarPlay.prepare();
        PlayController.getInstance().playNext(PlayFrom.EXTERNALOPERATIONS.getCode());
        return true;
    }

    @Override
    public boolean isCarMode() throws RemoteException {
        Boolean basicMode = BasicModeStore.INSTANCE.getBasicMode();
        return basicMode != null ? basicMode : false;
    }

    @Override
    public void seekTo(int position) throws RemoteException {
        final PlayControl playControl = ServiceHub.getNetworkInfo();
        if (playControl != null) {
            playControl.seek(position);
        }
    }

    @Override
    public int getPlayerState() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayStatusCode();
    }

    @Override
    public void setConfig(String config) throws RemoteException {
        SdkLoginControl.getInstance().onJsonReceived(config);
    }

    @Override
    public void searchMusic(String content) throws RemoteException {
        PlayController.getInstance().loginTempUser(content);
    }

    @Override
    public void pausePlayback() throws RemoteException {
        KwCarPlay.onReceiverPause();
        PlayController.getInstance().releasePlayer();
    }

    @Override
    public void logout2() throws RemoteException {
        UserInfoHelper.logout("LanvaToAidlImpl-logout()");
    }

    @Override
    public boolean isPrivacyAgreed() throws RemoteException {
        return KwApp.getInstance().isAppPrivacyAgreed();
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return ServiceHub.getNetworkInfo().getPlayMode();
    }

    @Override
    public int getCarPlayState() throws RemoteException {
        return KwCarPlay.getState();
    }

    @Override
    public List<Music> getPlayList() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusicList();
    }

    @Override
    public boolean isLoggedIn() throws RemoteException {
        return UserInfoHelper.hasLocalSession();
    }

    @Override
    public int getPlayStatus() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingIndex();
    }

    @Override
    public int getCurrentPos() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingTotal();
    }

    @Override
    public UserInfo getUserInfo() throws RemoteException {
        return UserInfoHelper.getUserInfo();
    }

    @Override
    public Music getCurrentMusic() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusic();
    }

    @Override
    public List<VipUserInfo> getVipUserInfoList() throws RemoteException {
        return UserInfoHelper.getVipUserInfos();
    }

    @Override
    public void refreshUi() throws RemoteException {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onRefresh();
            }
        });
    }

    @Override
    public int isNetworkOk() throws RemoteException {
        return ActivityTracker.getInstance().isNetworkAvailable() ? 1 : 0;
    }

    @Override
    public void reserved(String arg) throws RemoteException {
    }

}
