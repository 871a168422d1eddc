/*
 * Acts as a singleton bridge between the app's playback screens and a remote media service reached
 * through MediaRemoteApi. initPlayProxy binds asynchronously. Once the client is ready,
 * initRemotePlayer configures the service, registers stub listeners for play list, play mode,
 * player and search events, reconciles the play list in one direction or the other, and posts true
 * to readyLiveData. Service callbacks are relayed to PlayListManager2, PlayerController2 and
 * FavorManager, and those that change list or favor state are re-posted on the main Handler. Most
 * public methods forward to mediaRemoteApi and quietly return a default when that field is null,
 * which is the case before binding and after a disconnect; completion events also produce play
 * statistics reports chosen by item type.
 */
package cn.zenrevik.kwmusiccar.play;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.favor.FavorListener;
import cn.zenrevik.kwmusiccar.favor.FavorManager;
import cn.zenrevik.kwmusiccar.launcherwidget.LauncherWidgetHelper;
import cn.zenrevik.kwmusiccar.lyric.LyricManager;
import cn.zenrevik.kwmusiccar.manager.AccountManager2;
import cn.zenrevik.kwmusiccar.manager.LiveState;
import cn.zenrevik.kwmusiccar.manager.PlayListManager2;
import cn.zenrevik.kwmusiccar.media.broadcast.BroadcastPlayChecker;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseAlbumBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseBookItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.NewsMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastMediaBean;
import cn.zenrevik.kwmusiccar.quality.QualityManager;
import cn.zenrevik.kwmusiccar.remote.TAESMediaManager;
import cn.zenrevik.kwmusiccar.remote.api.media.MediaRemoteApi;
import cn.zenrevik.kwmusiccar.remote.bean.CarBrandBean;
import cn.zenrevik.kwmusiccar.remote.bean.CarModelBean;
import cn.zenrevik.kwmusiccar.remote.bean.EditableParamItem;
import cn.zenrevik.kwmusiccar.remote.bean.EditablePresetEffectItem;
import cn.zenrevik.kwmusiccar.remote.bean.MediaBean;
import cn.zenrevik.kwmusiccar.remote.bean.SoundEffectItemBean;
import cn.zenrevik.kwmusiccar.remote.impl.ipc.OnConnectCallback;
import cn.zenrevik.kwmusiccar.remote.listener.IAudioFocusListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayListListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayModeListener;
import cn.zenrevik.kwmusiccar.remote.listener.IPlayerListener;
import cn.zenrevik.kwmusiccar.remote.listener.ISearchListener;
import cn.zenrevik.kwmusiccar.remote.listener.ISoundEffectCallback;
import cn.zenrevik.kwmusiccar.report.EventIds;
import cn.zenrevik.kwmusiccar.report.StatisticsReporter;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.ExtrasHelper;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.taiutils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 负责播放控制的代理类
 *
 * <p>将播放控制调用转发到{@link MediaRemoteApi}，再由其转发到服务端
 * <p>监听服务端的播放状态、播放列表和播放模式变化，并转发给客户端
 */

public class PlayProxy {

    private static final String TAG = "Player_PlayProxy";

    /**
     * Threshold shared by getPlayList and setPlayList: a list of at most this many items crosses
     * IPC in one call, and a longer one goes through batcher. For example, 100 items use the
     * single call, while 101 take the batch loop.
     */
    private static final int BATCH_SIZE = 100;
    /**
     * Bound to the main looper, so work posted here leaves the binder thread that delivers service
     * callbacks. It also carries the reconnect retry and the 200 ms delayed index sync.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only for splitting: its getBatchCount decides how many chunks a list of a given size
     * needs, and getBatch returns chunk i of a list.
     */
    LiveState batcher = new LiveState();
    /**
     * Null until onClientReady stores it, and null again after onClientDisconnect. The forwarding
     * methods test it, so while unbound callers get 0, false, null or an empty list instead of an
     * exception.
     */
    private MediaRemoteApi mediaRemoteApi;
    /**
     * This flag and the next are only read by initRemotePlayer when the service connects.
     * setConfig therefore has to run before that moment to affect the init bundle; the defaults
     * are false and true.
     */
    private boolean androidMediaPlayer = false;
    private boolean androidAudioFocus = true;
    /**
     * Local playback flag, written only by updatePlayFlag and never read back from the service. It
     * starts false.
     */
    private boolean pausing;
    /**
     * Receives true after each successful connection, once the list has been reconciled. Nothing
     * here sets it back to false on disconnect.
     */
    protected MutableLiveData<Boolean> readyLiveData = new MutableLiveData<>();
    /**
     * 音效是否准备好
     */
    private boolean soundEffectReady;

    /**
     * A single Runnable instance is kept so that scheduleReconnect can cancel a pending retry
     * before posting a new one.
     */
    private final Runnable checkPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            initPlayProxy();
        }
    };

    /**
     * PlayProxy构造函数，监听收藏变化，同步当前播放内容的收藏状态
     */
    private PlayProxy() {
        // Registered once, because the constructor only runs for the singleton. Favor changes made
        // elsewhere in the app are pushed to the service when they concern the item now playing.
        FavorManager.getInstance().addListener(new FavorListener() {
            /**
             * 外部修改收藏列表
             * @param isAdd true表示收藏，false表示取消收藏
             * @param id 收藏的id
             */
            @Override
            public void onFavorChanged(boolean isAdd, String id) {
                // Reading the current item at callback time means the check follows whatever
                // PlayListManager2 holds at that moment.
                BaseMediaBean currentMedia = PlayListManager2.getInstance().getCurrentMedia();
                if (currentMedia == null) {
                    return;
                }
                // The match is substring containment, so an id such as "a1,b2" matches a current
                // item id of "b2" and calls likeCurrent(isAdd). A null or empty id is ignored.
                if (!TextUtils.isEmpty(id) && id.contains(currentMedia.getItemId())) {
                    likeCurrent(isAdd);
                }
            }

            @Override
            public void onFavorListChanged() {

            }

            @Override
            public void onFavorStateChanged(boolean isFavor) {
            }
        });
    }

    /**
     * 注册播放列表监听器，监听服务端传来的播放索引变化，列表变化等信息
     */
    private void registerPlayListListener() {
        Logger2.debug(TAG, " addPlayListListener " + (mediaRemoteApi != null));
        if (mediaRemoteApi != null) {
            // Callbacks arrive on binder threads. The index change is moved to the main thread,
            // while page and like changes are handled on the binder thread itself.
            mediaRemoteApi.addPlayListListener(new IPlayListListener.Stub() {

                @Override
                public void onIndexChanged(final String pkgName, final int index) throws RemoteException {
                    Logger2.info(TAG, "onIndexChanged " + pkgName + " index " + index);
                    // 只处理其他应用引起的索引变化
                    if (!pkgName.equals(AppContext.getContext().getPackageName())) {
                        // Reached only when the change came from another package, so index changes
                        // this app sent with its own package name are not applied to
                        // PlayListManager2 a second time.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                PlayListManager2.getInstance().onIndexChanged(pkgName, index, true);
                            }
                        });
                    }
                }

                @Override
                public void onLikeChange(String pkgName, int index, boolean liked)
                        throws RemoteException {
                    // The callback's index is not used: FavorManager is notified with 0L in both
                    // the liked and the unliked case.
                    if (liked) {
                        FavorManager.getInstance().notifyLiked(0L);
                    } else {
                        FavorManager.getInstance().notifyUnliked(0L);
                    }
                }

                @Override
                public void onPageNeedChange(String pkgName, String type)
                        throws RemoteException {
                    // Forwarded directly on the binder thread, without going through mainHandler.
                    PlayListManager2.getInstance().onPageNeedChange(pkgName, type);
                }

                @Override
                public void onPlayListChange(String pkgName, List<MediaBean> sourceList)
                        throws RemoteException {
                    Logger2.info(TAG, "onPlayListChange pkgName: " + pkgName);
                    // 本应用的播放列表变更不处理
                    if (!pkgName.equals(AppContext.getContext().getPackageName())) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 注册播放状态监听器，用于UI更新播放状态，进度，封面等UI状态
     */
    private void registerPlayerListener() {
        Logger2.info(TAG, "addListener ");
        if (null != mediaRemoteApi) {
            // Only onBufferStart, onBufferEnd, onCompletion, onError, onPause, onPlay and
            // onProgress do any work. The remaining callbacks either have empty bodies or only
            // log.
            mediaRemoteApi.setPlayListener(new IPlayerListener.Stub() {

                @Override
                public void onBufferingStart() throws RemoteException {

                }

                @Override
                public void onBufferingUpdate(int percent) throws RemoteException {

                }

                @Override
                public void onBufferingEnd() throws RemoteException {

                }

                @Override
                public void onBufferStart() throws RemoteException {
                    Logger2.debug(TAG, "onBufferStart");
                    PlayerController2.getInstance().onBufferStart();
                }

                @Override
                public void onBufferEnd() throws RemoteException {
                    Logger2.debug(TAG, "onBufferEnd");
                    PlayerController2.getInstance().onBufferEnd();
                }

                @Override
                public void onCompletion() throws RemoteException {
                    Logger2.debug(TAG, "onCompletion");
                    // Completion statistics describe the item that PlayListManager2 considers
                    // current when the callback arrives. Nothing is reported if there is none.
                    BaseMediaBean playingMedia = PlayListManager2.getInstance().getCurrentMedia();
                    if (playingMedia == null) {
                        return;
                    }
                    handleCompletion(playingMedia);
                }

                @Override
                public void onError(int what, String msg) throws RemoteException {
                    Logger2.debug(TAG, "onError code: " + what + ", msg: " + msg);
                    // The controller is told about the error before the null check, so the UI
                    // learns of it even with no current item. The statistics report is sent only
                    // when an item exists.
                    PlayerController2.getInstance().onError(what, msg);
                    BaseMediaBean playingMedia = PlayListManager2.getInstance().getCurrentMedia();
                    if (playingMedia == null) {
                        return;
                    }
                    StatisticsReporter.reportPlayError(playingMedia.getItemContainerId(),
                            playingMedia.getItemId(), playingMedia.getItemTitle(),
                            "0", what + "", msg,
                            playingMedia.getItemType(), EventIds.PLAY_ERROR_SOURCE, playingMedia.getSource_info());
                }

                @Override
                public void onInfo(int what, int extra) throws RemoteException {

                }

                @Override
                public void onPause() throws RemoteException {
                    Logger2.info(TAG, "addListener onPause");
                    // Pause and play events from the service drive PlayerController2's play state.
                    // They do not touch the local pausing flag.
                    PlayerController2.getInstance().onPlayStateChanged(false);
                }

                @Override
                public void onProgress(long currentTime, long totalTime)
                        throws RemoteException {
                    // Progress goes straight to the controller on the binder thread, without a
                    // main-thread post.
                    PlayerController2.getInstance().onProgress(currentTime, totalTime);
                }

                @Override
                public void onSeekComplete() throws RemoteException {
                    Logger2.debug(TAG, "onBufferStart");
                }

                @Override
                public void onStop() throws RemoteException {
                    Logger2.debug(TAG, "onStop");

                }

                @Override
                public void onPlay() throws RemoteException {
                    Logger2.info(TAG, "addListener onPlay");
                    PlayerController2.getInstance().onPlayStateChanged(true);
                }

                @Override
                public void onPrepared() throws RemoteException {
                    Logger2.info(TAG, "onPrepared");
                }
            });
        }
    }

    private void registerPlayModeListener() {
        Logger2.debug(TAG, " addPlayListListener " + (mediaRemoteApi != null));
        if (mediaRemoteApi != null) {
            // Any mode change, including one made by this package, triggers FavorManager.refresh
            // on the main thread.
            mediaRemoteApi.addPlayModeListener(new IPlayModeListener.Stub() {

                @Override
                public void onPlayModeChanged(String pkgName, int index) {
                    Logger2.info(TAG, "onPlayModeChanged " + pkgName + " index " + index);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            FavorManager.getInstance().refresh();
                        }
                    });
                }
            });
        }
    }

    private void registerSearchListener() {
        if (mediaRemoteApi != null) {
            mediaRemoteApi.addSearchListener(new ISearchListener.Stub() {

                @Override
                public void doSearch(long id, String semantic) throws RemoteException {
                    // Routing depends on two things: whether id is 1, and whether semantic equals
                    // the exact JSON text with a space after the colon. Text that differs, for
                    // example without that space, falls to the session or generic search handler.
                    if (id == 1) {
                        if ("{\"semantic\": \"play_favor\"}".equals(semantic)) {
                            // With id 1, a favor request is played directly through
                            // LauncherWidgetHelper, tagged "media-session". With any other id, the
                            // same request goes to BindLauncher.handleFavorSearch.
                            LauncherWidgetHelper.playFavor(AppContext.getContext(), "media-session");
                        } else {
                            BindLauncher.handleSessionSearch(AppContext.getContext(), id, semantic, 1);
                        }
                    } else {
                        if ("{\"semantic\": \"play_favor\"}".equals(semantic)) {
                            BindLauncher.handleFavorSearch(AppContext.getContext(), id, semantic, 1);
                        } else {
                            BindLauncher.handleSearch(AppContext.getContext(), id, semantic, 1);
                        }
                    }
                }
            });
        }
    }

    private static class SingletonHolder {

        /**
         * Holder idiom: the instance is built when getInstance first touches SingletonHolder, and
         * JVM class initialization guarantees a single construction even when threads race.
         */
        private static final PlayProxy INSTANCE = new PlayProxy();
    }

    public static PlayProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Called only from onClientReady, after mediaRemoteApi has been assigned, which is why there
     * is no null check here.
     */
    private void initRemotePlayer() {
        Logger2.debug(TAG, " initPlayer ");
        Bundle params = new Bundle();
        params.putBoolean("android_mediaplayer", androidMediaPlayer);
        params.putBoolean("android_audiofocus", androidAudioFocus);
        // The service is initialized with the config bundle before any listener is registered or
        // any list is synced.
        mediaRemoteApi.init(params);
        // 注册播放列表监听
        registerPlayListListener();
        // 注册播放模式监听
        registerPlayModeListener();
        // 注册播放回调监听
        registerPlayerListener();
        // Listeners are registered before the sync so that changes triggered by it are heard. The
        // ready signal comes after the sync, so observers that react to it see the reconciled
        // list.
        syncPlayList();
        syncPlaybackState();
        // 告诉观察者，可以立刻更新界面了
        readyLiveData.postValue(true);
        // Search requests are only accepted after the ready signal has been posted.
        registerSearchListener();
    }

    private void scheduleReconnect() {
        // Removing first keeps at most one retry pending. Three link failures in quick succession
        // therefore lead to a single initPlayProxy call, 2000 ms after the last failure.
        mainHandler.removeCallbacks(checkPlayerRunnable);
        mainHandler.postDelayed(checkPlayerRunnable, 2000);
    }

    /**
     * 启动时同步播放列表，服务端列表不为空时以服务端为准，否则使用客户端列表
     */
    private void syncPlayList() {
        Logger2.info(TAG, "syncPlayList");
        // Either value may be null: getPlayList returns null when unbound or when the server sends
        // nothing, and each case is guarded below.
        List<BaseMediaBean> remoteList = getPlayList();
        List<BaseMediaBean> localList = PlayListManager2.getInstance().getPlayList();
        if (remoteList != null && !remoteList.isEmpty()) {
            // The server's list is converted back and re-sent under this package name, with
            // last_position and quality added to each item's extras.
            setPlayList(remoteList);
            // The index is read now but applied to the client 200 ms later on the main thread. It
            // is captured in a final local so the Runnable can use it.
            final int index = getInstance().getPlayIndex();
            Logger2.info(TAG, "syncPlayList from server size: " + remoteList.size() + ", index: " + index);
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setPlayIndexToClient(index);
                }
            }, 200);
        } else if (localList != null && !localList.isEmpty()) {
            // Fallback when the server list is empty: the client list becomes the server's, and
            // the client index is pushed 200 ms later. If both lists are empty, nothing is synced.
            setPlayList(localList);
            final int index = PlayListManager2.getInstance().getCurrentIndex();
            Logger2.info(TAG, "syncPlayList from client size: " + localList.size() + ", index: " + index);
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setPlayIndexToServer(index);
                }
            }, 200);
        }
    }

    /**
     * 向UI层同步播放状态
     */
    private void syncPlaybackState() {
        // Playing state is taken from the service, so the UI matches the remote player right after
        // connecting.
        PlayerController2.getInstance().syncPlayState(isPlaying(), false);
    }

    /**
     * 构造ItemContent
     *
     * @param media 音频对象
     * @return ItemContent
     */
    private String resolveItemContent(BaseMediaBean media) {
        // Null media yields "", which is sent as the item URL by toMediaBean.
        if (media == null) {
            return "";
        }
        String itemContent = media.getItemContent();
        // 为歌曲赋值新值
        if (media.getItemType().equals("song")) {
            // For songs the existing item content is replaced by the play URL stored in the
            // extras.
            itemContent = ExtrasHelper.getPlayUrl(media.getExtras());
        } else if (media.getItemType().equals("book")) {
            // 书籍内容为空时用专辑名、作者和标题拼接
            if (TextUtils.isEmpty(stripWhitespace(itemContent).trim())) {
                // Example: content "  \n" strips to empty, so container title "Tales", author "Li"
                // and title "Ch1" give "TalesLiCh1".
                itemContent = media.getItemContainerTitle() + media.getItemAuthor() + media.getItemTitle();
            }
        }
        // All other types return getItemContent unchanged.
        return itemContent;
    }

    public void switchPlayMode() {
        Logger2.info(TAG, "switchPlayMode");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.switchPlayMode(AppContext.getContext().getPackageName());
        }
    }

    /**
     * 获取播放进度
     *
     * @return 进度
     */
    public long getCurrentPosition() {
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getCurrentPosition();
        } else {
            Logger2.info(TAG, "getCurrentPosition mIMediaApi is null");
        }
        // 0 while unbound, which looks the same as a real position at the start of the track.
        return 0;
    }

    /**
     * 获取播放时长
     *
     * @return 时长
     */
    public long getDuration() {
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getDuration();
        } else {
            Logger2.info(TAG, "getDuration mIMediaApi is null");
        }
        return 0;
    }

    /**
     * 设置播放索引
     *
     * @param index 播放索引
     */
    public void setPlayIndexToServer(int index) {
        Logger2.info(TAG, "setPlayIndexToServer index: " + index);
        if (null != mediaRemoteApi) {
            // The index is tagged with this package, which onIndexChanged filters out for index
            // callbacks carrying this package name.
            mediaRemoteApi.setPlayIndex(AppContext.getContext().getPackageName(), index);
        }
    }

    /**
     * 获取播放索引
     *
     * @return 播放索引
     */
    public int getPlayIndex() {
        Logger2.info(TAG, "getPlayIndex");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getPlayIndex();
        }
        return 0;
    }

    /**
     * 获取播放列表
     *
     * @return 播放列表
     */
    public List<BaseMediaBean> getPlayList() {
        Logger2.info(TAG, "getPlayList from server");
        // Counts batches, not items.
        int index = 0;
        if (null != mediaRemoteApi) {
            int size = mediaRemoteApi.getPlayListSize();
            // Sizes 0 through 100 use the single call. An empty result then becomes null through
            // toBaseMediaBeans.
            if (size <= BATCH_SIZE) {
                final List<MediaBean> sourceList = mediaRemoteApi.getPlayList();
                return toBaseMediaBeans(sourceList);
            }
            List<BaseMediaBean> destList = new ArrayList<>();
            // 分批获取数据
            int count = batcher.getBatchCount(size);
            while (index < count) {
                List<MediaBean> sourceList = mediaRemoteApi.getPlayListBatch(index);
                List<BaseMediaBean> akcList = toBaseMediaBeans(sourceList);
                if (akcList != null && akcList.size() != 0) {
                    destList.addAll(akcList);
                }
                index++;
            }
            return destList;
        }
        // null here means unbound. An empty list cannot come back from the batch path, because it
        // is only taken for sizes above 100.
        return null;
    }

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    public int getPlayMode() {
        Logger2.info(TAG, "getPlayMode");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getPlayMode();
        }
        return 0;
    }

    public List<SoundEffectItemBean> getRecommendEffect() {
        Logger2.info(TAG, "getRecommendEffect");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getRecommendEffect();
        }
        // Collections.emptyList is immutable, so callers must not add to a list returned while
        // unbound. The same holds for the other list getters.
        return Collections.emptyList();
    }

    /**
     * 获取进度上传的节点
     *
     * @return 节点
     */
    public long getUploadPosition() {
        Logger2.info(TAG, "getUploadPosition");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getUploadPosition();
        }
        return 0;
    }

    /**
     * 查询是否有音频焦点
     *
     * @return 播放焦点
     */
    public boolean hasAudioFocus() {
        Logger2.info(TAG, "hasAudioFocus");
        boolean hasFocus = false;
        if (null != mediaRemoteApi) {
            hasFocus = mediaRemoteApi.hasAudioFocus();
        }
        return hasFocus;
    }

    /**
     * 获取播放服务是否就绪的数据
     *
     * @return 就绪状态
     */
    public LiveData<Boolean> getReadyData() {
        // Exposed as LiveData so observers can read the ready state but not post to it.
        return this.readyLiveData;
    }

    /**
     * 初始化PlayProxy
     */
    public void initPlayProxy() {
        Logger2.info(TAG, "initPlayProxy isAndroidMedia: " + androidMediaPlayer + ", isAndroidFocus: " + androidAudioFocus + ", mIMediaApi: " + mediaRemoteApi);
        // Does nothing once bound. The retry Runnable relies on this to end the reconnect loop.
        if (mediaRemoteApi == null) {
            try {
                TAESMediaManager.getInstance().getApi("Media", new OnConnectCallback() {

                    @Override
                    public void onClientDisconnect() {
                        Logger2.info(TAG, "initPlayProxy onClientDisconnect ");
                        // Clearing the field turns every forwarding call into a no-op until a
                        // retry binds again.
                        mediaRemoteApi = null;
                        scheduleReconnect();
                    }

                    @Override
                    public void onClientReady(MediaRemoteApi api) {
                        Logger2.info(TAG, "initPlayProxy onClientReady " + ", mMediaRemoteApi: " + api);
                        // The field must be set before initRemotePlayer, which calls it without a
                        // null check.
                        mediaRemoteApi = api;
                        initRemotePlayer();
                    }

                    @Override
                    public void onLinkFailed(int errCode, String msg) {
                        Logger2.info(TAG, "initPlayProxy onLinkFailed " + ", errCode: " + errCode + ", msg: " + msg);
                        scheduleReconnect();
                    }
                });
                // If the ready callback has not set the field by the time getApi returns, a retry
                // is queued. Should onClientReady arrive later, that retry finds the field set and
                // returns.
                if (mediaRemoteApi == null) {
                    Logger2.error(TAG, " mIMediaApi is null, rebind.");
                    scheduleReconnect();
                }
            } catch (Exception e) {
                Logger2.error(TAG, " Exception: " + e.getMessage());
                // Exceptions from getApi also retry, so binding is attempted every 2 s until a
                // client becomes ready.
                scheduleReconnect();
            }
        }
    }

    /**
     * 初始化TTS播放器
     */
    public void prepareTtsPlayer() {
        Logger2.info(TAG, "initTTSPlayer ");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.initTTSPlayer();
        }
    }

    /**
     * 查看播放状态
     *
     * @return buffering状态
     */
    public boolean isBuffering() {
        Logger2.info(TAG, "isBuffering ");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.isBuffering();
        }
        return false;
    }

    /**
     * 查询是否是暂停状态
     *
     * @return 暂停状态
     */
    public boolean isPausing() {
        Logger2.info(TAG, "isPausing: " + pausing);
        // Returns only the local flag: true after pause or stop, false after seekTo or a repeat
        // play call, and false before any of these.
        return pausing;
    }

    /**
     * 查询是否是播放状态
     *
     * @return 播放状态
     */
    public boolean isPlaying() {
        Logger2.info(TAG, "isPlaying");
        if (null != mediaRemoteApi) {
            // Unlike isPausing, this asks the service every time.
            return mediaRemoteApi.isPlaying();
        }
        return false;
    }

    /**
     * 查看是否支持拖动
     *
     * @return 拖动状态
     */
    public boolean isSeekable() {
        Logger2.info(TAG, "isSeekable ");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.isSeekable();
        }
        return false;
    }

    /**
     * 支持shuffle模式
     *
     * @return 模式
     */
    public boolean isShuffleSupported() {
        Logger2.info(TAG, "isSeekable ");
        if (null != mediaRemoteApi) {
            // Support is decided by the service's isSupportShuffleMode.
            return mediaRemoteApi.isSupportShuffleMode();
        }
        return false;
    }

    /**
     * 移除播放列表
     */
    public void removePlayList() {
        Logger2.info(TAG, "removePlayList");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.removePlayList();
        }
    }

    /**
     * 申请音频焦点
     */
    public void requestAudioFocus() {
        Logger2.info(TAG, "requestAudioFocus");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.requestAudioFocus();
        }
    }

    public void resumeVolume() {
        Logger2.info(TAG, "resumeVolume ");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.resumeVolume();
        }
        // The event is reported after the remote call and also when unbound, since the report sits
        // outside the null check.
        StatisticsReporter.reportEvent("v_volume_down", "v_volume_down", "", "100906", "", "", "", "");
    }

    public void stop() {
        Logger2.info(TAG, "stop ");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.stop();
        }
        // stop and pause both set pausing to true, even when no service is bound.
        updatePlayFlag(false);
    }

    private void handleCompletion(BaseMediaBean playingMedia) {
        if (playingMedia == null) {
            return;
        }
        // Mixed flow items get the generic report and skip every per-type branch below.
        if ("mixed_flow_item_type".equals(playingMedia.getMixedFlowType())) {
            reportPlayAction(playingMedia);
            return;
        }

        // Broadcasts pass the total time in both the current and total slots. The last flag is "1"
        // or "0" from BroadcastPlayChecker.
        if ("broadcast".equals(playingMedia.getItemType())) {
            try {
                BaseAlbumBean albumBean = null;
                AccountManager2 accountManager = AccountManager2.getInstance();
                if (accountManager.getAlbumData() != null) {
                    // The album comes from AccountManager2's album LiveData. A failed cast or any
                    // other exception is caught and only logged.
                    albumBean = (BaseAlbumBean) accountManager.getAlbumData().getValue();
                }
                StatisticsReporter.reportPlay(playingMedia, playingMedia.getItemType(),
                        albumBean != null ? albumBean.getAlbumId() : "",
                        playingMedia.getItemId(), "0", "", playingMedia.getItemContent(),
                        PlayerController2.getInstance().getTotalTime() + "", PlayerController2.getInstance().getTotalTime() + "",
                        EventIds.PLAY_EVENT, EventIds.PLAY_EVENT_TYPE,
                        albumBean != null ? albumBean.getAlbumId() : "", playingMedia.getItemTitle(),
                        resolveItemContent(playingMedia), new BroadcastPlayChecker().check(playingMedia) ? "1" : "0", playingMedia.getSource_info(),
                        albumBean != null ? albumBean.getAlbumName() : "");
            } catch (Exception e) {
                Logger2.debug(TAG, "doOnCompletion exception  " + e.getMessage());
            }
        } else if ("radio".equals(playingMedia.getItemType())) {
            // Radio and news share the same report. Song reports pick a URL by quality, and types
            // not listed here are not reported.
            reportMediaPlay(playingMedia);
        } else if ("news".equals(playingMedia.getItemType())) {
            reportMediaPlay(playingMedia);
        } else if ("song".equals(playingMedia.getItemType())) {
            reportSongPlay(playingMedia);
        } else if ("book".equals(playingMedia.getItemType())) {
            try {
                BaseAlbumBean albumBean = null;
                AccountManager2 accountManager = AccountManager2.getInstance();
                if (accountManager.getAlbumData() != null) {
                    albumBean = (BaseAlbumBean) accountManager.getAlbumData().getValue();
                }
                // Books report current and total time, with an empty string in the slot where
                // other types pass resolveItemContent.
                StatisticsReporter.reportPlay(playingMedia, playingMedia.getItemType(),
                        albumBean != null ? albumBean.getAlbumId() : "",
                        playingMedia.getItemId(), "0", "", playingMedia.getItemContent(),
                        PlayerController2.getInstance().getCurrentTime() + "", PlayerController2.getInstance().getTotalTime() + "",
                        EventIds.PLAY_EVENT, EventIds.PLAY_EVENT_TYPE,
                        albumBean != null ? albumBean.getAlbumId() : "", playingMedia.getItemTitle(),
                        "", "0", playingMedia.getSource_info(),
                        albumBean != null ? albumBean.getAlbumName() : "");
            } catch (Exception e) {
                Logger2.debug(TAG, "doOnCompletion exception " + e.getMessage());
            }
        }
    }

    private void reportPlayAction(BaseMediaBean playingMedia) {
        // No album data is looked up, so every album-related slot is an empty string.
        StatisticsReporter.reportPlay(playingMedia, playingMedia.getItemType(),
                "", playingMedia.getItemId(), "0", "",
                "", PlayerController2.getInstance().getCurrentTime() + "", PlayerController2.getInstance().getTotalTime() + "", EventIds.PLAY_EVENT, EventIds.PLAY_EVENT_TYPE, "",
                playingMedia.getItemTitle(), playingMedia.getItemContent(), "0", playingMedia.getSource_info(), "");
    }

    /**
     * Entity to MediaBean
     */
    private MediaBean toMediaBean(BaseMediaBean source) {
        MediaBean dest = new MediaBean();
        dest.setItemAuthor(source.getItemAuthor());
        dest.setItemContent(source.getItemContent());
        dest.setItemId(source.getItemId());
        dest.setItemContainerId(source.getItemContainerId());
        dest.setItemContainerTitle(source.getItemContainerTitle());
        dest.setItemTitle(source.getItemTitle());
        dest.setItemImageUrl(source.getItemImageUrl());
        dest.setItemIndex(source.getItemIndex());
        // The boolean direct-play flag is encoded as 1 or 0 for the IPC bean.
        dest.setItemPlayDirect(source.isItemPlayDirect() ? 1 : 0);
        // Songs therefore carry their extras play URL as itemUrl, and books their composed
        // fallback text.
        dest.setItemUrl(resolveItemContent(source));
        dest.setItemType(source.getItemType());
        dest.setMixedItemType(source.getMixedFlowType());

        Bundle extras = source.getExtras();
        // last_position and quality are added to the Bundle returned by getExtras before it is
        // attached to the IPC bean.
        extras.putLong("last_position", source.getLastPosition());
        // The first true check wins. If isHq and isSq are both true, the result is "hq"; if none
        // is true, it is "default".
        extras.putString("quality", QualityManager.getInstance().isHq() ? "hq" : QualityManager.getInstance().isSq() ? "sq" : QualityManager.getInstance().isStandard() ? "std" : "default");
        dest.setExtras(extras);
        return dest;
    }

    private List<BaseMediaBean> toBaseMediaBeans(List<MediaBean> sourceList) {
        // Returns null for a null or empty source. Each item is built as the subclass for its
        // type, so the song casts in reportSongPlay and the instanceof check in copySongPlayUrls
        // see the right class.
        if (sourceList != null && sourceList.size() > 0) {
            List<BaseMediaBean> destList = new ArrayList<>();
            for (MediaBean source : sourceList) {
                BaseMediaBean dest;
                if ("broadcast".equals(source.getItemType())) {
                    dest = new BroadcastMediaBean();
                } else if ("book".equals(source.getItemType())) {
                    dest = new BaseBookItemBean();
                } else if ("song".equals(source.getItemType())) {
                    dest = new BaseSongItemBean();
                } else if ("news".equals(source.getItemType())) {
                    dest = new NewsMediaBean();
                } else {
                    // Types other than broadcast, book, song and news, radio among them, become a
                    // plain BaseMediaBean.
                    dest = new BaseMediaBean();
                }
                dest.setItemType(source.getItemType());
                dest.setItemTitle(source.getItemTitle());
                dest.setItemAuthor(source.getItemAuthor());
                dest.setItemContainerId(source.getItemContainerId());
                dest.setItemContainerTitle(source.getItemContainerTitle());
                dest.setItemId(source.getItemId());
                dest.setItemContent(source.getItemContent());
                dest.setItemIndex(source.getItemIndex());
                dest.setItemImageUrl(source.getItemImageUrl());
                dest.setItemPlayDirect(source.isItemPlayDirect() ? 1 : 0);
                // itemUrl, the mixed flow type and last position are not copied back into the
                // client bean.
                dest.setExtras(source.getExtras());
                destList.add(dest);
            }
            return destList;
        }
        return null;
    }

    /**
     * 设置PlayProxy属性
     *
     * @param androidMediaPlayer 是否使用androidMediaPlayer
     * @param androidAudioFocus  是否使用androidAudioFocus
     */
    public void setConfig(boolean androidMediaPlayer, boolean androidAudioFocus) {
        Logger2.info(TAG, "setConfig isAndroidMedia: " + androidMediaPlayer + ", isAndroidFocus: " + androidAudioFocus);
        // Stored only. These values reach the service at the next initRemotePlayer, not on this
        // call.
        this.androidMediaPlayer = androidMediaPlayer;
        this.androidAudioFocus = androidAudioFocus;
    }

    public void setPlayIndexToClient(int index) {
        Logger2.info(TAG, "setPlayIndexToClient, index = " + index);
        // Changes only the client's index; the service is not told here.
        PlayListManager2.getInstance().setCurrentIndex(index);
    }

    /**
     * 获取播放列表的第一首歌曲
     *
     * @return 歌曲index
     */
    public int getFirst() {
        Logger2.info(TAG, "getFirst");
        int index = 0;
        if (null != mediaRemoteApi) {
            index = mediaRemoteApi.getFirst();
        }
        return index;
    }

    /**
     * 设置播放模式
     *
     * @param playMode 播放模式
     */
    public void setPlayMode(int playMode) {
        Logger2.info(TAG, "setPlayMode " + playMode);
        if (null != mediaRemoteApi) {
            // Sent under this package name. The resulting onPlayModeChanged refreshes favors
            // whichever package caused it.
            mediaRemoteApi.setPlayMode(AppContext.getContext().getPackageName(), playMode);
        }
    }

    /**
     * 使用音效
     *
     * @param effectId 音效id
     */
    public int useSoundEffect(int effectId) {
        Logger2.info(TAG, "useSoundEffect effectId: " + effectId);
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.useSoundEffect(effectId);
        }
        // Returns -1 while unbound instead of calling the service.
        return -1;
    }

    private void reportMediaPlay(BaseMediaBean playingMedia) {
        try {
            BaseAlbumBean albumBean = null;
            AccountManager2 accountManager = AccountManager2.getInstance();
            if (accountManager.getAlbumData() != null) {
                // The album is read from AccountManager2 at report time, not from the media item
                // itself.
                albumBean = (BaseAlbumBean) accountManager.getAlbumData().getValue();
            }
            StatisticsReporter.reportPlay(playingMedia, playingMedia.getItemType(),
                    albumBean != null ? albumBean.getAlbumId() : "",
                    playingMedia.getItemId(), "0", "", playingMedia.getItemContent(),
                    PlayerController2.getInstance().getCurrentTime() + "", PlayerController2.getInstance().getTotalTime() + "",
                    EventIds.PLAY_EVENT, EventIds.PLAY_EVENT_TYPE,
                    albumBean != null ? albumBean.getAlbumId() : "", playingMedia.getItemTitle(),
                    resolveItemContent(playingMedia), "0", playingMedia.getSource_info(),
                    albumBean != null ? albumBean.getAlbumName() : "");
        } catch (Exception e) {
            Logger2.debug(TAG, "dealUserAction exception  " + e.getMessage());
        }
    }

    // 上报歌曲播放，按当前音质选择播放地址
    private void reportSongPlay(BaseMediaBean playingMedia) {
        try {
            // When the album LiveData itself is null, no song report is sent at all.
            if (AccountManager2.getInstance().getAlbumData() != null) {
                BaseAlbumBean albumBean = null;
                AccountManager2 accountManager = AccountManager2.getInstance();
                if (accountManager.getAlbumData() != null) {
                    albumBean = (BaseAlbumBean) accountManager.getAlbumData().getValue();
                }
                String albumId = albumBean != null ? albumBean.getAlbumId() : "";
                String playUrl;
                // Example: isHq false and isSq true selects the sq URL. The casts need a
                // BaseSongItemBean; any other class throws ClassCastException, which the catch
                // below logs, and nothing is reported.
                playUrl = QualityManager.getInstance().isHq() ? ((BaseSongItemBean) playingMedia).getSong_play_url_hq() : QualityManager.getInstance().isSq() ? ((BaseSongItemBean) playingMedia).getSong_play_url_sq() : QualityManager.getInstance().isStandard() ? ((BaseSongItemBean) playingMedia).getSong_play_url_standard() : ((BaseSongItemBean) playingMedia).getSong_play_url();

                // For album ids "recommend" and "semantic", the container id comes from the song
                // and the second album slot is empty. Other albums fill both slots with the album
                // id.
                if (TextUtils.equals(albumId, "recommend") || TextUtils.equals(albumId, "semantic")) {
                    Logger2.debug(TAG, "play music ");
                    StatisticsReporter.reportPlay(playingMedia, ((BaseSongItemBean) playingMedia).getItemType(),
                            ((BaseSongItemBean) playingMedia).getItemContainerId(),
                            ((BaseSongItemBean) playingMedia).getSong_id(),
                            "0", "", playingMedia.getItemContent(),
                            PlayerController2.getInstance().getCurrentTime() + "", PlayerController2.getInstance().getTotalTime() + "",
                            EventIds.PLAY_EVENT, EventIds.PLAY_EVENT_TYPE,
                            "", playingMedia.getItemTitle(),
                            playUrl, "0", playingMedia.getSource_info(),
                            albumBean != null ? albumBean.getAlbumName() : "");
                } else {
                    Logger2.debug(TAG, "play album ");
                    StatisticsReporter.reportPlay(playingMedia, ((BaseSongItemBean) playingMedia).getItemType(),
                            albumBean != null ? albumBean.getAlbumId() : "",
                            ((BaseSongItemBean) playingMedia).getSong_id(), "0",
                            "", ((BaseSongItemBean) playingMedia).getItemContent(),
                            PlayerController2.getInstance().getCurrentTime() + "", PlayerController2.getInstance().getTotalTime() + "", EventIds.PLAY_EVENT,
                            EventIds.PLAY_EVENT_TYPE,
                            albumBean != null ? albumBean.getAlbumId() : "",
                            ((BaseSongItemBean) playingMedia).getItemTitle(),
                            playUrl, "0", playingMedia.getSource_info(),
                            albumBean != null ? albumBean.getAlbumName() : "");
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "doHandleSong exception  " + e.getMessage());
        }
    }

    /**
     * 播放前一首歌
     *
     * @param playlistState 播放列表当前状态位
     * @return 即将播放的歌曲index
     */
    public int pre(int playlistState) {
        Logger2.info(TAG, "pre");
        int index = 0;
        if (null != mediaRemoteApi) {
            // The next index comes from the service, or 0 while unbound.
            index = mediaRemoteApi.pre(playlistState);
        }
        return index;
    }

    public void decreaseVolume() {
        Logger2.info(TAG, "decreaseVolume ");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.decreaseVolume();
        }
        StatisticsReporter.reportEvent("v_volume_up", "v_volume_up", "", "100905", "", "", "", "");
    }

    public List<CarBrandBean> getCarBrandList() {
        Logger2.info(TAG, "getCarBrandList");
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getCarBrandList();
        }
        return Collections.emptyList();
    }

    /**
     * 暂停播放
     *
     * @param fromUser 是否用户发起
     */
    public void pause(boolean fromUser) {
        Logger2.info(TAG, "pause");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.pause(fromUser);
        }
        // The local flag is updated even when no service is bound.
        updatePlayFlag(false);
    }

    public void setRecommendMode(int playMode) {
        Logger2.info(TAG, "setRecommendMode " + playMode);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.setRecommendMode(AppContext.getContext().getPackageName(), playMode);
        }
    }

    public void seekTo(long seekTo) {
        Logger2.info(TAG, "seekTo position: " + seekTo);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.seekTo(seekTo);
        }
        // Seeking marks the proxy as not pausing.
        updatePlayFlag(true);
    }

    public void setPlayList(List<? extends BaseMediaBean> playList) {
        Logger2.info(TAG, "setPlayList");
        if (mediaRemoteApi != null) {
            // Every item passes through toMediaBean, so quality and last_position reach the
            // service with the list.
            List<MediaBean> destList = new ArrayList<>();
            for (BaseMediaBean media : playList) {
                MediaBean dest = toMediaBean(media);
                destList.add(dest);
            }
            final int size = destList.size();
            Logger2.debug(TAG, "setPlayList size: " + size);
            // 小于100首，优先使用setPlayList
            final String pkgName = AppContext.getContext().getPackageName();
            // Sizes 1 through 100 go in one call. A size of 0 or more than 100 goes to the batch
            // loop, and each batch call carries its batch number and the total count.
            if (size <= BATCH_SIZE && size > 0) {
                mediaRemoteApi.setPlayList(pkgName, destList);
            } else {
                int i = 0;
                int count = batcher.getBatchCount(size);
                while (i < count) {
                    List<MediaBean> batchList = batcher.getBatch(destList, i);
                    mediaRemoteApi.setPlayListBatch(pkgName, batchList, i, count);
                    i++;
                }
            }
        } else {
            Logger2.debug(TAG, "setPlayList mIMediaApi is null: ");
            // While unbound the list is dropped and a connection is started. Once connected,
            // syncPlayList pushes PlayListManager2's list only if the server list is empty.
            initPlayProxy();
        }
    }

    public void setCarModel(int carModel) {
        Logger2.info(TAG, "setCarModel modelId: " + carModel);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.setCarModel(carModel);
        }
    }

    /**
     * 开始播放，首次播放前先准备音效资源
     *
     * @param fromUser 是否用户发起
     */
    public void play(final boolean fromUser) {
        Logger2.info(TAG, "play mIMediaApi != null? " + (mediaRemoteApi != null) + ", byUser: " + fromUser);
        if (null != mediaRemoteApi) {
            // Only the first call goes through sound effect setup. Playback then starts from the
            // resource callback rather than directly.
            if (!soundEffectReady) {
                SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceCallback() {
                    @Override
                    public void onResourceHandleStart(int what, String params) {
                        Logger2.debug(TAG, "init onResourceHandleStart what: " + what);
                    }

                    @Override
                    public void onResourceHandleFailed(int what, int index, String msg, String params) {
                        Logger2.debug(TAG, "init onResourceHandleFailed what: " + what + ", code: " + index);
                        // Failure codes 102 and 103 still start playback, while other failure
                        // codes leave it stopped.
                        if (what == 102 || what == 103) {
                            mediaRemoteApi.play(fromUser);
                        }
                    }

                    @Override
                    public void onResourceHandleSuccess(int what, String params) {
                        Logger2.debug(TAG, "init onResourceHandleSuccess what: " + what);
                        // Success codes 101 and 103 apply the saved effect when effects are
                        // enabled, then start playback. Other success codes do not start it.
                        if (what == 101 || what == 103) {
                            if (SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                                SoundEffectBridge.getInstance().applySavedEffect();
                            }
                            mediaRemoteApi.play(fromUser);
                        }
                    }
                });
                // Set right after the request, not inside a callback, so later calls skip setup
                // even if initialization is still running or has failed.
                soundEffectReady = true;
            } else {
                mediaRemoteApi.play(fromUser);
                updatePlayFlag(true);
                // The repeat-play path also records "3" as the play source under
                // EventIds.PLAY_SOURCE.
                PlayListManager2.getInstance().updatePlaySource(EventIds.PLAY_SOURCE, "3");
            }
        }
    }

    private void updatePlayFlag(boolean playing) {
        Logger2.info(TAG, "updatePlay flag: " + playing);
        // pausing is always the inverse of the last value passed in.
        this.pausing = !playing;
    }

    /**
     * 设置设备号
     *
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        Logger2.info(TAG, "setDeviceId ");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.setDeviceId(deviceId);
        }
    }

    /**
     * 播放下一首歌
     *
     * @param playlistState 当前的播放列表状态值
     * @return 即将播放的歌曲index
     */
    public int next(int playlistState) {
        Logger2.info(TAG, "next");
        int index = 0;
        if (null != mediaRemoteApi) {
            index = mediaRemoteApi.next(playlistState);
        }
        return index;
    }

    /**
     * 收藏或取消收藏当前播放内容
     *
     * @param like 收藏状态
     */
    public void likeCurrent(boolean like) {
        Logger2.info(TAG, "likeCurrent like: " + like + ", mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            // The like goes out under this package name with -1 as the index argument rather than
            // a list position.
            mediaRemoteApi.likeItem(AppContext.getContext().getPackageName(), -1, like);
        }
    }

    /**
     * 获取音频焦点状态
     *
     * @return 音频焦点状态
     */
    public int getAudioFocus() {
        Logger2.info(TAG, "getAudioFcous ");
        int result = 0;
        if (null != mediaRemoteApi) {
            result = mediaRemoteApi.getAudioFocus();
        }
        return result;
    }

    private String stripWhitespace(String input) {
        if (input != null) {
            // The \s* alternative already matches every run of spaces, tabs and line breaks, so "
            // a\tb \n" becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");//去掉空格,tab,回车,换行等
            Matcher m = p.matcher(input);
            input = m.replaceAll("");
        }
        // null becomes "", so callers can call trim and isEmpty without their own check.
        return input == null ? "" : input;
    }

    /**
     * 更新index歌曲
     *
     * @param index     更新的索引
     * @param copyMedia 下发用于更新的歌曲
     */
    public void updateItem(final int index, BaseMediaBean copyMedia) {
        Logger2.info(TAG, "updateItem index: " + index + ", media: " + copyMedia.getItemTitle() + ", mIMediaApi: " + mediaRemoteApi);
        // Indexes from 0 up to the list size, inclusive, are accepted. Anything else, and any call
        // while unbound, is ignored without notice.
        if (index >= 0 && index <= PlayListManager2.getInstance().getPlayList().size()) {
            if (null != mediaRemoteApi) {
                BaseMediaBean playingMedia = PlayListManager2.getInstance().getMedia(index);
                // The local list entry takes copyMedia's content, extras and URLs first. Then
                // copyMedia itself is converted and sent to the service for the same index.
                copySongPlayUrls(playingMedia, copyMedia);
                MediaBean mediaBean = toMediaBean(copyMedia);
                mediaRemoteApi.updateListItem(AppContext.getContext().getPackageName(), index, mediaBean);
            }
        }
    }

    /**
     * 解压assets中的音效文件
     *
     * @param callback 回调接口
     */
    public void extractAssetEffectFile(ISoundEffectCallback callback) {
        Logger2.info(TAG, "extractAssetEffectFile " + ", mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.extractAssetEffectFile(callback);
        }
    }

    /**
     * 移除音频焦点状态监听
     *
     * @param listener 监听回调接口
     */
    public void removeAudioFocusListener(IAudioFocusListener listener) {
        Logger2.info(TAG, "removeAudioFocusListener listener: " + listener + ", mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.removeAudioFocusListener(listener);
        }
    }

    /**
     * 禁用音效
     */
    public void disableSoundEffect() {
        Logger2.info(TAG, "disableSoundEffect");
        if (null != mediaRemoteApi) {
            mediaRemoteApi.disableSoundEffect();
        }
    }

    /**
     * 设置当前歌词
     *
     * @param time 歌词时间
     */
    public void updateCurrentLyric(long time) {
        // The lyric is looked up before the binding check, so it is logged even while unbound.
        final String currentLyric = LyricManager.getInstance().getLyric(time);
        Logger2.info(TAG, "updateCurrentLyric time: " + time + ", currentLyric: " + currentLyric);
        if (null != mediaRemoteApi && !StringUtils.a((CharSequence) currentLyric)) {
            mediaRemoteApi.updateLyricCurrentLine(time, currentLyric);
        }
    }

    public List<EditablePresetEffectItem> getEditablePresetEffectItemList(int effectId) {
        Logger2.info(TAG, "getEditablePresetEffectItemList effectId: " + effectId);
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getEditablePresetEffectItemList(effectId);
        }
        return Collections.emptyList();
    }

    /**
     * 复制播放的url
     *
     * @param playingMedia 转移到的音频
     * @param copyMedia    从中复制的音频
     */
    private void copySongPlayUrls(BaseMediaBean playingMedia, BaseMediaBean copyMedia) {
        // A null on either side leaves the target unchanged.
        if (playingMedia == null || copyMedia == null) {
            return;
        }
        // Content, extras and the try-URL flag are copied for every media type before the
        // song-specific step.
        playingMedia.setItemContent(copyMedia.getItemContent());
        playingMedia.setExtras(copyMedia.getExtras());
        playingMedia.setUseTryUrl(copyMedia.isUseTryUrl());
        // Only the target's class is checked. If copyMedia is not a song bean, the cast throws,
        // the trace is printed, and the fields above stay copied.
        try {
            // 强转数据结构，接口数据结构要同步
            if (playingMedia instanceof BaseSongItemBean) {
                ((BaseSongItemBean) playingMedia).setSongPlayUrlTry(((BaseSongItemBean) copyMedia).getSong_play_url_try());
                ((BaseSongItemBean) playingMedia).setSongPlayUrlSq(((BaseSongItemBean) copyMedia).getSong_play_url_sq());
                ((BaseSongItemBean) playingMedia).setSongPlayUrlHq(((BaseSongItemBean) copyMedia).getSong_play_url_hq());
                ((BaseSongItemBean) playingMedia).setSongPlayUrlStandard(((BaseSongItemBean) copyMedia).getSong_play_url_standard());
                ((BaseSongItemBean) playingMedia).setSongPlayUrl(((BaseSongItemBean) copyMedia).getSong_play_url());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copySEAssetResource(ISoundEffectCallback callback) {
        Logger2.info(TAG, "copySEAssetResource , mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.copySEAssetResource(callback);
        }
    }

    public List<EditableParamItem> getEditableEffectParamItemList(int effectId) {
        Logger2.info(TAG, "getEditableEffectParamItemList effectId: " + effectId);
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getEditableEffectParamItemList(effectId);
        }
        return Collections.emptyList();
    }

    /**
     * 添加音频焦点监听
     *
     * @param listener 监听引用
     * @return 是否添加成功
     */
    public boolean addAudioFocusListener(IAudioFocusListener listener) {
        Logger2.info(TAG, "addAudioFocusListener listener: " + listener + ", mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            // true means the listener was forwarded to a bound service, not that the service
            // accepted it.
            mediaRemoteApi.addAudioFocusListener(listener);
            return true;
        }
        return false;
    }

    public void clearMusicCache() {
        Logger2.info(TAG, "clearMusicCache from: " + ", mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            // The service's song cache is cleared, and nothing is cleared on the client side here.
            mediaRemoteApi.clearSongCache();
        }
    }

    public void checkSEResourceReady(ISoundEffectCallback callback) {
        Logger2.info(TAG, "checkSEResourceReady , mIMediaApi: " + mediaRemoteApi);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.checkSEResourceReady(callback);
        }
    }

    public List<CarModelBean> getCarModelList(int brand) {
        Logger2.info(TAG, "getCarModelList brandId: " + brand);
        if (null != mediaRemoteApi) {
            return mediaRemoteApi.getCarModelList(brand);
        }
        return Collections.emptyList();
    }

    public void setEditableEffectFloatParam(int videoEffectId, String paramName, float value) {
        Logger2.info(TAG, "setEditableEffectFloatParam effectId: " + videoEffectId
                + ", paramName: " + paramName + ", value: " + value);
        if (null != mediaRemoteApi) {
            mediaRemoteApi.setEditableEffectFloatParam(videoEffectId, paramName, value);
        }
    }

    public void setEditableEffectFloatParams(int videoEffectId, String[] paramNames, float[] values) {
        Logger2.info(TAG, "setEditableEffectFloatParam effectId: " + videoEffectId
                + ", paramNames: " + paramNames + ", values: " + values);
        if (null != mediaRemoteApi) {
            // The name and value arrays are passed to the service as they are, without checking
            // that their lengths match.
            mediaRemoteApi.setEditableEffectFloatParams(videoEffectId, paramNames, values);
        }
    }
}
