/*
 * Keeps the current "like" radio track (rid, music and artist names, owning uid) for display and
 * feedback. start registers the observers that keep it up to date, and release removes them, so
 * the two must be called as a pair. When start runs, the track is either restored from the JSON
 * saved in preferences, once the saved playlist proves to be the radio list, or fetched online.
 * While the radio list is playing, each prepared track overwrites the fields and is saved again. A
 * login under a different user reloads the track.
 */
package app.zalvotor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.task.PlayStateListener;
import app.base.task.PlaylistEventListener;
import app.bean.GenericResult;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.event.EmptyLoginListener;
import app.event.EmptyMusicListListener;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.playback3.PlayController;
import app.config2.PreferenceStore;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜欢电台的播放信息管理
 */
public class ZalvoTorMgr implements ZalvoTorController {

    private static final String TAG = "ZalvoTorMgr";

    /**
     * Zero means no track is known yet. ensureLoaded uses that to decide whether to read the
     * now-playing track.
     */
    private long rid;

    private String musicName;
    private String artistName;

    /**
     * 用户id
     */
    private long uid;
    /**
     * Notified only from a successful online fetch. Changes from restore, now-playing reads or
     * prepared tracks do not call it.
     */
    @Nullable
    private ZalvoTorListener listener;
    /**
     * Non-null only while start is waiting for the playlist to open. It clears itself after the
     * first open, and release removes it if that open never came.
     */
    @Nullable
    private PlaylistEventListener loadObserver;

    /**
     * After a successful login by a non-guest user whose uid differs from the stored one, reloads
     * the track through ensureLoaded.
     */
    private EmptyLoginListener loginObserver = new EmptyLoginListener() {

        @Override
        public void onShareDetail(boolean succ, String message, String extra) {
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin " + succ);
            if (!succ) return;
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            // Despite its name, this local holds the login type. A guest login, matched ignoring
            // case, ends the handler here.
            String uid = userInfo.getLoginType();
            if (UserInfo.LOGIN_TYPE_GUEST.equalsIgnoreCase(uid)) return;
            // The stored uid changes only in loadOnlineRadio and restorePlayInfo. If ensureLoaded
            // takes the now-playing path, the uid stays the same and a later login can trigger
            // this again.
            if (userInfo.getUid() != ZalvoTorMgr.this.uid) {
//              重新登录
                ensureLoaded();
            }
        }
    };

    /**
     * Each prepared track is applied and saved, but only while the radio list is the one playing.
     */
    private final PlayStateListener playObserver = new EmptyKaraokeListener() {

        @Override
        public void onMusicPrepared(Music music) {
            if (isRadioPlaying()) {
                applyMusic(music);
            }
        }
    };

    @Override
    public void start() {
        // The content type defaults to 1. Type 1 checks the saved playlist first, and any other
        // value goes straight to the online fetch.
        if (1 == PreferenceStore.getInt("playmgr", "key_play_content_type", 1)) {
            if (ServiceHub.getSeldaTia().isReady()) {
                LogManager.debug(TAG, "init, list is ready.");

                checkZalvoTorList();
            } else {
                loadObserver = new EmptyMusicListListener() {
                    @Override
                    public void onPlaylistOpen() {
                        LogManager.debug(TAG, "init, IListObserver_loadComplete is ready.");

                        checkZalvoTorList();

                        // One-shot: the listener unregisters itself after the first open, so the
                        // check runs only once per start.
                        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_LIST, loadObserver);
                        loadObserver = null;
                    }
                };

                MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_LIST, loadObserver);
            }
        } else {
            loadOnlineRadio();
        }

        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_USER_INFO, loginObserver);
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_PLAY, playObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_USER_INFO, loginObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_PLAY, playObserver);

        // Only pending when the playlist had not opened yet.
        if (loadObserver != null) {
            MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_LIST, loadObserver);
        }
    }

    /**
     * If the radio is playing and no rid is known, the now-playing track is read. If the radio is
     * playing with a rid already set, nothing happens. If the radio is not playing, the track is
     * fetched online.
     */
    public void ensureLoaded() {
        if (isRadioPlaying()) {
            if (rid == 0L) {
                loadPlayInfoFromNowPlaying();
            }
        } else {
            loadOnlineRadio();
        }
    }

    @Override
    public String getDisplayName() {
        // An empty music name yields "" even when an artist is set. For example, name "A" with
        // artist "B" gives "A-B", and name "A" with no artist gives "A".
        if (TextUtils.isEmpty(musicName)) return "";

        if (TextUtils.isEmpty(artistName)) {
            return musicName;
        } else {
            return musicName + "-" + artistName;
        }
    }

    @Override
    public boolean isRadioPlaying() {
        // The like radio list is identified by list type 999999, the same value checked in
        // checkZalvoTorList.
        return PlayerStateManager.getInstance().isPlayingListType(999999L);
    }

    /**
     * Ignores null. Otherwise it updates the fields, pushes the rid to the online manager and
     * saves the info with the current uid, which is not changed here.
     */
    private void applyMusic(Music music) {
        if (music == null) return;
        rid = music.rid;
        musicName = music.name;
        artistName = music.artist;
        ServiceHub.getOnlineMgr().setCurrentRid(rid);
        savePlayInfo(rid, musicName, artistName, uid);
    }

    @Override
    public void sendFeedback(String feedback) {
        // Uses whatever rid is held, including 0 if nothing has been loaded yet.
        PlayController.getInstance().playById(rid, feedback);
    }

    @Override
    public long getRid() {
        return rid;
    }

    @Override
    public void setListener(@NonNull ZalvoTorListener listener) {
        // Replaces any earlier listener, since only one is kept.
        this.listener = listener;
    }

    /**
     * 检测
     */
    private void checkZalvoTorList() {
        // Play info is only restored when the saved current list is the radio list, is non-empty
        // and has radio id 999999; every other case falls back to the online fetch.
        String listName = PreferenceStore.getString("PlayControl", "CurListName", "");
        if (TextUtils.isEmpty(listName)) {
            loadOnlineRadio();
            return;
        }
        // Only the one fixed list name counts as the radio list. Every other saved name falls back
        // to the online fetch.
        if (!"\u7535\u53f0".equals(listName)) {
            loadOnlineRadio();
            return;
        }
        MusicList curList = SeldaTiaHolder.getInstance().getMusicList(listName);
        if (curList == null || curList.isEmpty()) {
            loadOnlineRadio();
            return;
        }
        if (curList.getRadioId() == 999999) {
//          是喜欢电台
            restorePlayInfo();
        } else {
            loadOnlineRadio();
        }
    }

    /**
     * Reads the JSON that savePlayInfo writes. Missing keys become 0 or "", through optLong and
     * optString. An empty or unparsable value falls back to ensureLoaded, which may fetch online.
     */
    private void restorePlayInfo() {
        String dailRecInfo = PreferenceStore.getString("appconfig", "key_like_radio_play_info", "");

        if (TextUtils.isEmpty(dailRecInfo)) {
            ensureLoaded();
            return;
        }
        try {
            JSONObject jObject = new JSONObject(dailRecInfo);
            uid = jObject.optLong("uid");
            rid = jObject.optLong("rid");
            musicName = jObject.optString("musicName");
            artistName = jObject.optString("artist");
        } catch (JSONException e) {
            LogManager.error(TAG, "parseDailRecInfo-JSONException:" + e.getMessage());
            ensureLoaded();
        }
    }

    /**
     * Records the current user's uid before the request, so the uid saved later by applyMusic
     * belongs to whoever was logged in when the fetch started. Only the first returned track is
     * used.
     */
    private void loadOnlineRadio() {
        uid = UserInfoHelper.getUserInfo().getUid();
        IxraVioV2.fetchZalvoTorMusicByPage(0, 5, new Callback<List<Music>>() {
            @Override
            public void onResult(GenericResult<List<Music>> result) {
                if (result.isOk()) {
                    // Once the radio list is playing, playObserver owns the state, so a late
                    // online result must not overwrite the real track.
                    if (isRadioPlaying()) return;

                    List<Music> list = result.getData();
                    if (list == null || list.isEmpty()) {
                        LogManager.debug(TAG, "loadOnlineZalvoTorIfNeed: list is null or list is empty");
                        return;
                    }
                    Music music = list.get(0);
                    applyMusic(music);
                    if (listener != null) {
                        listener.onRadioChanged();
                    }
                } else {
                    LogManager.debug(TAG, "loadOnlineZalvoTorIfNeed: fetched failed " + result.getCode() + " - " + result.getMessage());
                }
            }
        });
    }

    /**
     * Fills only the in-memory fields. Nothing is saved, the listener is not notified, and the uid
     * keeps its value.
     */
    private void loadPlayInfoFromNowPlaying() {
        LogManager.debug(TAG, "loadPlayInfoByNowPlaying");
        Music nowPlayingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (nowPlayingMusic != null) {
            rid = nowPlayingMusic.rid;
            musicName = nowPlayingMusic.name;
            artistName = nowPlayingMusic.artist;
        } else {
            LogManager.debug(TAG, "loadPlayInfoByNowPlaying: nowPlayingMusic is null");
        }
    }

    /**
     * Produces JSON such as {"rid":12,"musicName":"X","artist":"Y","uid":34}. With org.json, a
     * null name or artist removes that key, so restorePlayInfo reads it back as "".
     */
    private void savePlayInfo(long rid, String musicName, String artist, long uid) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("rid", rid);
            jObject.put("musicName", musicName);
            jObject.put("artist", artist);
            jObject.put("uid", uid);

            PreferenceStore.putString("appconfig", "key_like_radio_play_info", jObject.toString(), true);

        } catch (JSONException e) {
            LogManager.error(TAG, "saveZalvoTorInfo-JSONException:" + e.getMessage());
        }
    }
}
