package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.playback3.PlayController;
import lanvato.LanvaToBroadcaster;
import lanvato.LanvaToResult;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import app.player5.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.lanvato.LanvaToService;
import cn.zenrevik.lanvato.LanvaToServiceConnection;
import cn.zenrevik.mod.playcontrol.PlayerState;
import app.vinyl.CheckCallback;
import app.vinyl.CollectCallback;
import app.vinyl.SelteDorManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Bridge to the car side: handles the kwmusicauto start intents and SDK broadcasts, and reports
 * player, login, pay, karaoke and page state back. Reports go out on the executor broadcast
 * (LanvaToBroadcaster) with the event name in "kw-action".
 */
public class KwCarPlay {
    private static final String TAG = "KwCarPlay";
    private static final String ACTION_PREFIX = "cn.zenrevik.kwmusicauto.action.";
    public static final String ACTION_STARTAPP = ACTION_PREFIX + "STARTAPP";
    public static final String ACTION_PLAY_MUSIC = ACTION_PREFIX + "PLAY_MUSIC";
    public static final String ACTION_SEARCH_MUSIC = ACTION_PREFIX + "SEARCH_MUSIC";
    public static final String ACTION_PLAY_ALL_MUSIC = ACTION_PREFIX + "vip.PLAY_ALL_MUSIC";
    public static final String EXTRA_ENTER_BACKGROUND = "enter_background";

    public static boolean isAutoplay;
    /** Page shown last, as set by setPageCode; -1 before any page. */
    public static int DEFAULT_PAGE = -1;

    private static int state;
    private static int mainActivityState;
    private static boolean mainActivityShowing;
    private static PlayFrom playFrom = PlayFrom.OTHER;
    private static String playError = "";
    private static int payReason;
    private static int errorType;
    private static int logoutState;
    private static boolean receiverPause;
    private static CarPlayBroadcastReceiver receiver;
    private static LanvaToServiceConnection lanvaToConnection;
    /** True while a local scan runs for the car side; the scan's end clears it. */
    public static boolean isCarPlayScanFileRunning;
    private static final ILocalMgrObserver localScanObserver = new ILocalMgrObserver() {
        @Override
        public void ILocalMgrObserver_OnListChanged(Collection<Music> collection) {
        }

        @Override
        public void ILocalMgrObserver_OnProgress(int newMusicCount, int musicCount, int nowCount, String scanCurrentFile) {
        }

        @Override
        public void ILocalMgrObserver_OnFinished(int newMusicCount, int musicCount, int totalFileCount, Collection<Music> collection) {
            KwCarPlay.isCarPlayScanFileRunning = false;
        }
    };

    public enum PlayFailedMode {
        AUDIO_FAILED
    }

    public static void init(Context context) {
        state = 1;
        if (receiver == null) {
            receiver = new CarPlayBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PREFIX + "EXITAPP");
            filter.addAction(ACTION_PREFIX + "OPEN_DESKLYRIC");
            filter.addAction(ACTION_PREFIX + "CLOSE_DESKLYRIC");
            filter.addAction(ACTION_PREFIX + "OPEN_TOAST");
            filter.addAction(ACTION_PREFIX + "CLOSE_TOAST");
            filter.addAction(ACTION_PREFIX + "SET_FULL_SCREEN");
            filter.addAction(ACTION_PREFIX + "KWPLAY_SETTING");
            filter.addAction(ACTION_PREFIX + "COLLECT_MUSIC");
            filter.addAction(ACTION_PREFIX + "OPEN_LYRICS");
            filter.addAction(ACTION_PREFIX + "OPEN_PLAYING_LIST");
            filter.addAction(ACTION_PREFIX + "MEDIA_BUTTON");
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            filter.addAction("cn.zenrevik.tingshucar.action.STARTAPP");
            filter.addAction("cn.zenrevik.tingshucar.action.EXITAPP");
            filter.addAction("kuwo.tingshucar.alive");
            // The SDK broadcasts come from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCAL, localScanObserver);
        }
        LogManager.info(TAG, "init");
    }

    public static void unbind(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogManager.error(TAG, "unbind " + e.getMessage());
            }
            receiver = null;
        }
        if (lanvaToConnection != null) {
            context.unbindService(lanvaToConnection);
            lanvaToConnection = null;
        }
    }

    public static void bindLanvaToService() {
        if (lanvaToConnection == null) {
            lanvaToConnection = LanvaToServiceConnection.getInstance();
            Context context = App.getInstance();
            context.bindService(new Intent(context, LanvaToService.class), lanvaToConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }

    public static void onAppExit() {
        LanvaToBroadcaster.sendAction("exitApp");
    }

    /** Reports the play state the app leaves with. */
    public static void savePlayState(PlayerState.Status status) {
        LanvaToBroadcaster.sendActionWithData("lastPlayState", String.valueOf(status == null ? -1 : status.ordinal()));
    }

    public static void onEnterMain() {
        sendMainState(1);
    }

    public static void onMainResume() {
        sendMainState(mainActivityShowing ? 2 : 1);
    }

    public static void setMainActivityShowing(boolean showing) {
        mainActivityShowing = showing;
        sendMainState(showing ? 2 : mainActivityState);
    }

    public static void setMainActivityState(int value) {
        mainActivityState = value;
        sendMainState(value);
    }

    public static void setMainActivityStatus(int value) {
        setMainActivityState(value);
    }

    private static void sendMainState(int value) {
        LanvaToBroadcaster.sendActionWithData("mainState", String.valueOf(value));
    }

    public static void setPageCode(int pageCode) {
        DEFAULT_PAGE = pageCode;
        openPage(pageCode);
    }

    public static void openPage(int pageCode) {
        LanvaToBroadcaster.sendActionWithData("pageCode", String.valueOf(pageCode));
    }

    /** Joins a deep-link base and its parameters as base/params; empty params give the base. */
    public static String buildUri(String base, String params) {
        if (TextUtils.isEmpty(params)) {
            return base;
        }
        return base + "/" + params;
    }

    public static boolean isFromCarPlay(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return false;
        }
        String action = intent.getAction();
        return action.equals(ACTION_STARTAPP) || action.equals(ACTION_PLAY_MUSIC)
                || action.equals(ACTION_SEARCH_MUSIC) || action.equals(ACTION_PLAY_ALL_MUSIC);
    }

    /** Handles a car play intent once; true when the intent was one. */
    public static boolean isCarPlayIntent(Intent intent) {
        return handleCarPlay(intent);
    }

    public static boolean handleCarPlay(Intent intent) {
        if (!isFromCarPlay(intent)) {
            return false;
        }
        final String cmd = intent.getAction();
        if (MainService.isReady()) {
            handleAction(cmd, intent.getExtras());
        } else {
            new AsyncTask<Object, Void, Intent>() {
                @Override
                protected Intent doInBackground(Object... objects) {
                    NetworkStateUtil.init();
                    DataBaseManager.init(App.getInstance());
                    LogMgr.info("applog", "applog bgplay initDb-Setting");
                    return null;
                }

                @Override
                protected void onPostExecute(Intent result) {
                    LogMgr.info("applog", "applog bgplay initMod connect");
                    App.initModMgr(true);
                    MainService.init();
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        // Retries every 500 ms until the main service is ready
                        @Override
                        public void call() {
                            if (MainService.isReady()) {
                                KwCarPlay.handleAction(cmd, intent.getExtras());
                            } else {
                                MessageManager.getInstance().asyncRun(500, this);
                            }
                        }
                    });
                }
            }.execute();
        }
        return true;
    }

    public static boolean isEnterBack(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_ENTER_BACKGROUND, false);
    }

    public static boolean isEnterBackground(Intent intent) {
        return isEnterBack(intent);
    }

    /**
     * PLAY_MUSIC plays by songName/singer/album (random local music when all are empty),
     * SEARCH_MUSIC opens the search for "theme" or "query".
     */
    public static void handleAction(String cmd, Bundle extras) {
        LogManager.info(TAG, "handleAction " + cmd);
        if (cmd == null) {
            return;
        }
        String songName = extras != null ? extras.getString("songName") : null;
        String singer = extras != null ? extras.getString("singer") : null;
        String album = extras != null ? extras.getString("album") : null;
        if (cmd.equals(ACTION_PLAY_MUSIC) || cmd.equals(ACTION_PLAY_ALL_MUSIC)) {
            prepare();
            playByName(songName, singer, album);
        } else if (cmd.equals(ACTION_SEARCH_MUSIC)) {
            prepare();
            String theme = extras != null ? extras.getString("theme") : null;
            if (!TextUtils.isEmpty(theme)) {
                searchByTheme(theme);
            } else {
                String query = extras != null ? extras.getString("query") : null;
                searchByVoice(query != null ? query : "");
            }
        }
    }

    private static void playByName(final String songName, final String singer, final String album) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                MusicList list;
                String keywords = "";
                if (!TextUtils.isEmpty(songName)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    sb.append(songName);
                    keywords = sb.append(",").toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    keywords = sb.append(".,").toString();
                }
                if (!TextUtils.isEmpty(singer)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    sb.append(singer);
                    keywords = sb.append(",").toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    keywords = sb.append(".,").toString();
                }
                if (!TextUtils.isEmpty(album)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    sb.append(album);
                    keywords = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(keywords);
                    sb.append(".");
                    keywords = sb.toString();
                }
                LogMgr.debug("\u641c\u7d22", keywords);
                if (TextUtils.isEmpty(keywords)) {
                    list = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getId());
                    if (list != null && list.size() > 0) {
                        ServiceHub.getNetworkInfo().playListAt(list, new Random().nextInt(list.size()));
                    }
                } else {
                    if (!TextUtils.isEmpty(singer) && KwCarPlay.findArtistMusic(singer, songName)) {
                        return;
                    }
                    if (KwCarPlay.findMusic(songName, singer, ListType.LIST_LOCAL_ALL.getId())) {
                        return;
                    }
                    if (KwCarPlay.findMusic(songName, singer, ListType.LIST_DEFAULT.getId())) {
                        return;
                    }
                    if (!NetworkStateUtil.isAvaliable()) {
                        MusicList mList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getId());
                        if (mList != null && mList.size() > 0) {
                            ToastUtil.show("\u6ca1\u6709\u7f51\u7edc\uff0c\u5148\u542c\u542c\u672c\u5730\u6b4c\u66f2\u5427!");
                            ServiceHub.getNetworkInfo().playListAt(mList, 0);
                            return;
                        }
                        return;
                    }
                    KwCarPlay.searchOnlineMusicByYuYin(keywords, songName, singer, album);
                }
            }
        });
    }

    /** Plays the local music of the singer (with the song name when given); false when none. */
    public static boolean findArtistMusic(String singer, String songName) {
        MusicList list = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getId());
        if (list == null) {
            return false;
        }
        List<Music> musics = new ArrayList<>();
        for (Music music : list) {
            if (music != null && singer.equals(music.artist)
                    && (TextUtils.isEmpty(songName) || songName.equals(music.name))) {
                musics.add(music);
            }
        }
        if (musics.isEmpty()) {
            return false;
        }
        PlayMusicHelper.playMusicList(musics, 0);
        return true;
    }

    /** Plays the first music of the list matching the song name (and singer when given). */
    public static boolean findMusic(String songName, String singer, String listId) {
        if (TextUtils.isEmpty(songName)) {
            return false;
        }
        MusicList list = ModMgr.getSeldaTia().getList(listId);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            if (music != null && songName.equals(music.name)
                    && (TextUtils.isEmpty(singer) || singer.equals(music.artist))) {
                ServiceHub.getNetworkInfo().playListAt(list, i);
                return true;
            }
        }
        return false;
    }

    public static void searchOnlineMusicByYuYin(final String keywords, final String songName, final String singer, final String album) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                String name = "";
                if (!TextUtils.isEmpty(songName)) {
                    name = name.concat(songName + " ");
                }
                if (!TextUtils.isEmpty(singer)) {
                    name = name.concat(singer + " ");
                }
                if (!TextUtils.isEmpty(album)) {
                    name = name.concat(album);
                }
                // The search page logs the search, keeps it in the history and plays the result.
                JumpUtils.jumpToVioceSearchResult(name.trim(), true, 5);
            }
        });
    }

    private static void searchByTheme(final String theme) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                KwCarPlay.closeMvFragment();
                JumpUtils.jumpToVioceSearchResult(theme, true, 5);
            }
        });
    }

    private static void searchByVoice(final String query) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                JumpUtils.jumpToVioceSearchResult(query, true, 5);
            }
        });
    }

    public static void closeMvFragment() {
        if (NavControllerProxy.isTopFragment(MvFragment.class)) {
            NavControllerProxy.popBackStack();
        }
    }

    /** Collects (or un-collects) the current music; a vinyl music collects its album. */
    public static void collectMusic(final boolean collect) {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (music == null) {
            return;
        }
        if (music.getVinylType() == 1) {
            final VinylAlbumInfo vinylAlbumInfo = new VinylAlbumInfo();
            vinylAlbumInfo.setAlbumId(music.albumId);
            vinylAlbumInfo.setAlbumName(music.album);
            SelteDorManager.getInstance().checkCollected(music.albumId, new CheckCallback() {
                @Override
                public void onCheckResult(int errorCode) {
                    String message;
                    if (errorCode == 2) {
                        ToastUtil.show("\u7f51\u7edc\u5f02\u5e38");
                        return;
                    }
                    if (collect) {
                        if (errorCode != 3) {
                            if (errorCode == 4) {
                                SelteDorManager.getInstance().toggleCollect(vinylAlbumInfo, new CollectCallback() {
                                    @Override
                                    public void onCollectResult(int errorCode) {
                                        String message;
                                        if (errorCode == 5) {
                                            message = "\u6536\u85cf\u6210\u529f";
                                        } else if (errorCode != 7) {
                                            return;
                                        } else {
                                            message = "\u6536\u85cf\u9519\u8bef";
                                        }
                                        ToastUtil.show(message);
                                    }
                                });
                                return;
                            }
                            return;
                        }
                        message = "\u5df2\u6536\u85cf\uff0c\u8bf7\u52ff\u91cd\u590d\u6536\u85cf";
                    } else if (errorCode != 3) {
                        if (errorCode != 4) {
                            return;
                        }
                        message = "\u5df2\u53d6\u6d88\uff0c\u8bf7\u52ff\u91cd\u590d\u53d6\u6d88";
                    } else {
                        SelteDorManager.getInstance().toggleCollect(vinylAlbumInfo, new CollectCallback() {
                            @Override
                            public void onCollectResult(int errorCode) {
                                String message;
                                if (errorCode == 6) {
                                    message = "\u53d6\u6d88\u6536\u85cf\u6210\u529f";
                                } else if (errorCode != 7) {
                                    return;
                                } else {
                                    message = "\u53d6\u6d88\u6536\u85cf\u9519\u8bef";
                                }
                                ToastUtil.show(message);
                            }
                        });
                        return;
                    }
                    ToastUtil.show(message);
                }
            });
        } else if (collect != app.playback3.MusicListUtils.isFavorite(music)) {
            app.playback3.MusicListUtils.toggleFavoriteChecked(music, 1);
        }
    }

    /** Opens (or closes) the playing page, where the lyrics and the playing list are. */
    public static void openLyrics(boolean open) {
        if (open) {
            NavControllerProxy.navigateTo(NowPlayingFragment.class);
        } else if (NavControllerProxy.isTopFragment(NowPlayingFragment.class)) {
            NavControllerProxy.popBackStack();
        }
    }

    /** A media key (KwMediaSessionService's EXTRA) for the music; the MV page takes its own. */
    static void onMediaButton(String type) {
        if (NavControllerProxy.isTopFragment(MvFragment.class)) {
            return;
        }
        PlayController player = PlayController.getInstance();
        setPlayFrom(PlayFrom.FANGCONTROL);
        if ("MEDIA_PRE".equals(type)) {
            player.playPre(PlayFrom.FANGCONTROL.getCode());
        } else if ("MEDIA_NEXT".equals(type)) {
            player.playNext(PlayFrom.FANGCONTROL.getCode());
        } else if ("MEDIA_STOP".equals(type)) {
            player.stopPlaying();
        } else if ("MEDIA_PAUSE".equals(type) || ("MEDIA_PLAY_PAUSE".equals(type) && player.isPlayingOrBuffering())) {
            player.setPauseByUser(true);
            player.pauseCurrent(false, false);
        } else if ("MEDIA_PLAY".equals(type) || "MEDIA_PLAY_PAUSE".equals(type)) {
            receiverPause = false;
            player.continuePlayCurrent("MEDIA_PLAY".equals(type)
                    ? ContinuePlayFrom.KW_CAR_PLAY_MEDIA_PLAY : ContinuePlayFrom.KW_CAR_PLAY_MEDIA_PLAY_PAUSE);
        }
    }

    public static void prepare() {
        setPlayFrom(PlayFrom.EXTERNALOPERATIONS);
        receiverPause = false;
    }

    public static void setPlayFrom(PlayFrom from) {
        playFrom = from;
    }

    public static void sendPlayFrom(PlayFrom from) {
        setPlayFrom(from);
        LanvaToBroadcaster.sendActionWithData("playFrom", String.valueOf(from != null ? from.getCode() : 0));
    }

    public static void setErrorType(int type) {
        errorType = type;
    }

    public static void setPayReason(int reason) {
        payReason = reason;
    }

    public static void updatePlayError(String error) {
        playError = error != null ? error : "";
    }

    public static void notifyPlayFailed(PlayFailedMode mode) {
        updatePlayError(mode.name());
        LanvaToBroadcaster.send("playFailed", LanvaToResult.otherError(mode.name()));
    }

    public static void reportPlayError(Music music, int type) {
        setErrorType(type);
        notifyPayRequired(music, type);
    }

    /** Tells the car side that the music needs paying: 1 vip, 2 the song, 3 the album. */
    public static void notifyPayRequired(Music music, int type) {
        JSONObject json = musicToJson(music);
        try {
            json.put("payType", type);
        } catch (JSONException e) {
            LogManager.error(TAG, "notifyPayRequired " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("payRequired", json.toString());
    }

    public static void requestPay(Music music, int type) {
        setPayReason(type);
        notifyPayRequired(music, type);
    }

    public static void sendVipState(boolean success, String message) {
        LanvaToBroadcaster.send("vipState", success ? LanvaToResult.success() : LanvaToResult.otherError(message));
    }

    public static void sendLoginState(boolean success, int code, String message) {
        LanvaToBroadcaster.send("loginState", success ? LanvaToResult.success()
                : LanvaToResult.of(String.valueOf(code), message));
    }

    public static void notifyLoginResult(boolean success, String message) {
        LanvaToBroadcaster.send("tempLogin", success ? LanvaToResult.success() : LanvaToResult.otherError(message));
    }

    public static void setLogoutState(int value) {
        logoutState = value;
    }

    /** Reports a logout; the data says 1 when the user logged out in the app, else 0. */
    public static void sendLogout() {
        LanvaToBroadcaster.sendActionWithData("logout", String.valueOf(logoutState));
        logoutState = 0;
    }

    public static void sendPlayMode(int mode) {
        LanvaToBroadcaster.sendActionWithData("getPlayMode", String.valueOf(mode));
    }

    public static void sendPlayerState(PlayerState playerState) {
        if (playerState == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", playerState.getStatus() != null ? playerState.getStatus().ordinal() : 0);
            json.put("title", playerState.getTitle());
            json.put("artist", playerState.getArtist());
            json.put("album", playerState.getAlbum());
            json.put("duration", playerState.getDuration());
            json.put("position", playerState.getPosition());
            json.put("playMode", playerState.getPlayMode());
            json.put("playFrom", playFrom != null ? playFrom.getCode() : 0);
            json.put("error", playError);
        } catch (JSONException e) {
            LogManager.error(TAG, "sendPlayerState " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("playerState", json.toString());
    }

    public static void syncPlayerState(PlayerState playerState) {
        sendPlayerState(playerState);
    }

    public static void sendPlayerStatusBroadcast(Context context, int status, Music music) {
        JSONObject json = musicToJson(music);
        try {
            json.put("status", status);
        } catch (JSONException e) {
            LogManager.error(TAG, "sendPlayerStatusBroadcast " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("playerState", json.toString());
    }

    public static void sendKwMVPlayState(Context context, int mvState, KwMusic kwMusic) {
        JSONObject json = musicToJson(kwMusic != null ? kwMusic.getMusic() : null);
        try {
            json.put("status", mvState);
        } catch (JSONException e) {
            LogManager.error(TAG, "sendKwMVPlayState " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("mvPlayState", json.toString());
    }

    /** End state of a track: 0 completed, 1 interrupted, 2 failed. */
    public static void sendPlayEndState(Context context, int endState) {
        LanvaToBroadcaster.sendActionWithData("playEndState", String.valueOf(endState));
    }

    /** Sends a list of musics to the client: 1 with the list, 0 empty, -2 failed. */
    public static void sendMusicsToClientBroadcast(Context context, int listState, List<Music> musics) {
        JSONArray array = new JSONArray();
        if (musics != null) {
            for (Music music : musics) {
                array.put(musicToJson(music));
            }
        }
        LanvaToResult result = LanvaToResult.of(String.valueOf(listState), "");
        result.setData(array.toString());
        LanvaToBroadcaster.send("musics", result);
    }

    /** Asks the media scanner to rescan the given path. */
    public static void sendMediaUpdateBroadcast(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** Audio focus: 1 lost, 2 gained; isMv when the MV player holds it. */
    public static void notifyAudioFocusState(Context context, int focusState, boolean isMv) {
        JSONObject json = new JSONObject();
        try {
            json.put("focus", focusState);
            json.put("mv", isMv);
        } catch (JSONException e) {
            LogManager.error(TAG, "notifyAudioFocusState " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("audioFocus", json.toString());
    }

    public static void notifyFocusState(Context context, int focusState, boolean isMv) {
        notifyAudioFocusState(context, focusState, isMv);
    }

    public static void syncAudioFocusState(Context context, int focusState, boolean isMv) {
        notifyAudioFocusState(context, focusState, isMv);
    }

    public static void notifyPause() {
        LanvaToBroadcaster.sendAction("pause");
    }

    public static void onPauseByFocusLoss() {
        notifyPause();
    }

    /** The car side paused playback; it stays paused until the car side plays again. */
    public static void onReceiverPause() {
        receiverPause = true;
    }

    /** A pause sent by the car side is kept when focus comes back. */
    public static boolean isReceiverPause() {
        return receiverPause;
    }

    public static boolean shouldBlockResume() {
        return receiverPause;
    }

    public static void sendBanChangStatus(boolean open) {
        LanvaToBroadcaster.send("isOpenKaraoke", new LanvaToResult(open ? "1" : "0", ""));
    }

    public static void sendBanChangVocalChange(float vocal, float acc) {
        JSONObject json = new JSONObject();
        try {
            json.put("vocal", vocal);
            json.put("acc", acc);
        } catch (JSONException e) {
            LogManager.error(TAG, "sendBanChangVocalChange " + e.getMessage());
        }
        LanvaToBroadcaster.sendActionWithData("getVocalAndAcc", json.toString());
    }

    public static void sendBanChangRebutChange(int rebut) {
        LanvaToBroadcaster.sendActionWithData("getRebut", String.valueOf(rebut));
    }

    public static void sendBanChangSpeedChange(float speed) {
        LanvaToBroadcaster.sendActionWithData("getSpeed", String.valueOf(speed));
    }

    public static void sendBanChangTryPlayEnd() {
        LanvaToBroadcaster.sendAction("tryPlayEnd");
    }

    private static JSONObject musicToJson(Music music) {
        JSONObject json = new JSONObject();
        if (music == null) {
            return json;
        }
        try {
            json.put("rid", music.rid);
            json.put("name", music.name);
            json.put("artist", music.artist);
            json.put("album", music.album);
        } catch (JSONException e) {
            LogManager.error(TAG, "musicToJson " + e.getMessage());
        }
        return json;
    }

    static class CarPlayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                String mkey = intent.getStringExtra("kuwo_key");
                if (action.equals("cn.zenrevik.kwmusicauto.action.EXITAPP") && App.hasRightKey(mkey)) {
                    LogMgr.info("KwCarPlay", "auto sdk to exit App");
                    App.getInstance().exitApp();
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_DESKLYRIC") && App.hasRightKey(mkey)) {
                    ConfMgr.setBoolean("", "desk_lrc_enable", true, true);
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.CLOSE_DESKLYRIC") && App.hasRightKey(mkey)) {
                    ConfMgr.setBoolean("", "desk_lrc_enable", false, true);
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.CLOSE_TOAST")) {
                    ConfMgr.setBoolean("", "key_pref_toast_show", false, true);
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_TOAST")) {
                    ConfMgr.setBoolean("", "key_pref_toast_show", true, true);
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.SET_FULL_SCREEN")) {
                    boolean fullScreen = intent.getBooleanExtra("key_full_screen", true);
                    ConfMgr.setBoolean("", "key_set_full_screen", fullScreen, true);
                } else if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                    // Only this channel quits the app on a locale change
                    if ("yika_dongfengxiaokangF507S".equals(DeviceUtils.UMENG_CHANNEL)) {
                        App.getInstance().exitApp();
                    }
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.KWPLAY_SETTING")) {
                    String strKey = intent.getStringExtra("setting_strKey");
                    int nValue = intent.getIntExtra("setting_value", -1);
                    if (nValue != -1 && !TextUtils.isEmpty(strKey)) {
                        switch (strKey) {
                            case "key_sound_effect":
                                ConfMgr.setInt("appconfig", strKey, nValue, true);
                                return;
                            case "music_quality_when_play":
                            case "new_music_quality_when_download":
                                ConfMgr.setInt("", strKey, nValue, true);
                                return;
                            case "download_when_play_setting_enable":
                                ConfMgr.setBoolean("", strKey, nValue == 1, true);
                                return;
                            default:
                                return;
                        }
                    }
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.COLLECT_MUSIC")) {
                    KwCarPlay.collectMusic(intent.getBooleanExtra("COLLECT", false));
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_LYRICS") || action.equals("cn.zenrevik.kwmusicauto.action.OPEN_PLAYING_LIST")) {
                    KwCarPlay.openLyrics(intent.getBooleanExtra("OPEN", false));
                } else if (action.equals("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")) {
                    // The media session's keys are marked as hardware; others need the key.
                    if (intent.getBooleanExtra("Hardware_MediaButton", false) || App.hasRightKey(mkey)) {
                        KwCarPlay.onMediaButton(intent.getStringExtra("EXTRA"));
                    }
                } else if (action.equals("cn.zenrevik.tingshucar.action.STARTAPP")) {
                    DeviceUtils.IXROVIK_RUNNING = true;
                } else if (action.equals("cn.zenrevik.tingshucar.action.EXITAPP")) {
                    DeviceUtils.IXROVIK_RUNNING = false;
                } else if (action.equals("kuwo.tingshucar.alive")) {
                    LogMgr.info("KwCarPlay", "TestActivity");
                    if (1 != intent.getIntExtra("alive", -1)) {
                        JumpUtils.jumpOtherAppActivity(context, "cn.zenrevik.tingshucar", "cn.zenrevik.tingshucar.TestActivity");
                    }
                }
            }
        }
    }
}
