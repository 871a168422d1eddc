/*
 * Runs as a sticky foreground Android service that lets other apps drive and watch playback
 * through a Messenger protocol. A client registers a reply Messenger with message 3001. From then
 * on, player, playlist, favourite, audio-focus and auth listeners push each change to every
 * registered client, and clients whose send failed are pruned. Each incoming command goes first
 * through ControlHandler's own switch and then through dispatchControlMessage, and each command
 * code is handled by at most one of them. Voice-search and favourite requests keep one reply
 * Messenger in a field until an asynchronous result arrives, then answer it once and clear it.
 */
package cn.zenrevik.kwmusiccar.launcherwidget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.SearchPanel;
import cn.zenrevik.kwmusiccar.SearchPanelCallback;
import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.account.LoginFrom;
import cn.zenrevik.kwmusiccar.b0.PlayListManager2;
import cn.zenrevik.kwmusiccar.b0.PlayManager;
import cn.zenrevik.kwmusiccar.b0.PlayModeManager;
import cn.zenrevik.kwmusiccar.content.ContentCallback;
import cn.zenrevik.kwmusiccar.content.ContentManager;
import cn.zenrevik.kwmusiccar.content.PlayableInfo;
import cn.zenrevik.kwmusiccar.e0.ForegroundHelper;
import cn.zenrevik.kwmusiccar.mvp.R;
import cn.zenrevik.kwmusiccar.net.network.bean.AuthInterceptor;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseBookItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.RadioMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SemanticResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.ServerErrorMessage;
import cn.zenrevik.kwmusiccar.net.network.bean.SongsListResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastMediaBean;
import cn.zenrevik.kwmusiccar.play.PlayProxy;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.recommend.ContextualModel;
import cn.zenrevik.kwmusiccar.recommend.RecommendManager;
import cn.zenrevik.kwmusiccar.remote.listener.IAudioFocusListener;
import cn.zenrevik.kwmusiccar.s.FavorListener;
import cn.zenrevik.kwmusiccar.s.FavorManager;
import cn.zenrevik.kwmusiccar.search.SearchEngine;
import cn.zenrevik.kwmusiccar.taisdk.manager.MoodManager;
import cn.zenrevik.kwmusiccar.taisdk.manager.NavigationManager;
import cn.zenrevik.kwmusiccar.u.SceneManager;
import cn.zenrevik.kwmusiccar.u.SceneState;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.CacheUtils;
import cn.zenrevik.kwmusiccar.utils.FavoriteUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PageTracker;
import cn.zenrevik.kwmusiccar.w.HotValue;
import cn.zenrevik.kwmusiccar.w.HotValueManager;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UpdateWidgetService extends Service {
    /**
     * The binder returned from onBind. ControlHandler is created on the thread that constructs the
     * service, which for a Service is the main thread, so every incoming command runs there one at
     * a time.
     */
    private final Messenger serviceMessenger = new Messenger(new ControlHandler());
    /**
     * Registered clients that receive pushed notifications. addClient keeps duplicates out by
     * Messenger equality, which compares the underlying binder.
     */
    private final List<Messenger> clientMessengers = new ArrayList<Messenger>();
    /**
     * Collects clients whose send threw RemoteException during a broadcast loop.
     * removeStaleClients drops them only after the loop ends, because removing from
     * clientMessengers inside the for-each would throw ConcurrentModificationException.
     */
    private final List<Messenger> staleMessengers = new ArrayList<Messenger>();
    /**
     * Holds the last non-null start intent, which searchCallback hands to SearchPanel as both its
     * intent and its launch intent.
     */
    private Intent launchIntent;
    private int audioSessionId;
    /**
     * Holds the last focus change reported by audioFocusListener. It starts as a full loss, so a
     * client that asks with 1032 before any callback is told the service holds no focus.
     */
    private int audioFocusState = AudioManager.AUDIOFOCUS_LOSS;
    /**
     * Created on the first search-service start and reused for all later search intents.
     */
    private SearchPanel searchManager;

    /**
     * Registers audioFocusListener with PlayProxy each time the ready LiveData turns true; a false
     * value leaves the registration alone. It is observed with observeForever in onCreate, so
     * onDestroy has to remove it.
     */
    private final Observer<Boolean> focusObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean) {
                Logger2.warn("UpdateWidgetService", "addAudioFocusListener:"
                        + PlayProxy.getInstance().addAudioFocusListener(audioFocusListener));
            }
        }
    };
    /**
     * Records each focus change so that later 1032 queries can be answered, and pushes it to all
     * clients as 2027. A permanent loss also pushes the paused message 2005 with the current media
     * bundle; a transient loss only sends the focus state.
     */
    private final IAudioFocusListener.Stub audioFocusListener = new IAudioFocusListener.Stub() {
        @Override
        public void onAudioFocusChange(int focusChange) throws RemoteException {
            audioFocusState = focusChange;
            notifyAudioFocus(focusChange, null);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                notifyPlayPaused();
            }
        }
    };

    /**
     * Forwards each auth flag reported by AuthInterceptor to all clients as 2031.
     */
    private final AuthInterceptor.NetworkInteractionListener networkListener = new AuthInterceptor.NetworkInteractionListener() {
        @Override
        public void onRequest(boolean isAuth) {
            notifyAuthChanged(isAuth);
        }
    };

    /**
     * A close request does not exit at once: message 1 is posted to messageHandler 500 ms later,
     * and messageHandler then calls exitApp.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info("UpdateWidgetService", "mCloseReceiver onReceive");
            messageHandler.sendEmptyMessageDelayed(1, 500);
        }
    };

    /**
     * Maps player events onto client pushes. Playing true becomes 2003 with the media bundle;
     * false, or any error, becomes 2004. Progress becomes 2006, and buffering start and end become
     * 2018 and 2019.
     */
    private final PlayerController2.PlaybackListener playerListener = new PlayerController2.PlaybackListener() {
        @Override
        public void play(boolean isPlaying) {
            Logger2.info("UpdateWidgetService", "play flag: " + isPlaying);
            notifyPlayState(isPlaying);
        }

        @Override
        public void updateProgress(long current, long total) {
            notifyProgress(current, total);
        }

        @Override
        public void onError(int code, String msg) {
            notifyPlayState(false);
        }

        @Override
        public void onBufferingStart() {
            notifyBufferingStart();
        }

        @Override
        public void onBufferingEnd() {
            notifyBufferingEnd();
        }
    };

    /**
     * Play-mode notifications carry no mode, so the current mode is read back from PlayProxy and
     * pushed as 2014. Favour changes go out as 2009, and the loading state is ignored.
     */
    private final FavorListener playerCallback = new FavorListener() {

        @Override
        public void onPlayModeChanged() {
            int mode = PlayProxy.getInstance().getPlayMode();
            Logger2.info("UpdateWidgetService", "switchMode mode: " + mode);
            notifyPlayModeChanged(mode);
        }

        @Override
        public void onFavorChanged(boolean isFavor, String type) {
            notifyFavorChanged(isFavor);
        }

        @Override
        public void onFavorLoading(boolean isLoading) {
        }
    };

    /**
     * An index change pushes 2010, which carries the media bundle plus the navigation fields.
     * Replacing the list and appending to it both push the same 2015 with no payload.
     */
    private final PlayListManager2.MediaQueueListener playlistListener = new PlayListManager2.MediaQueueListener() {
        @Override
        public void onIndexChanged(String strNewListId, int newIndex) {
            Logger2.info("UpdateWidgetService", "onIndexChanged : " + newIndex);
            notifyNavigationStatus();
        }

        @Override
        public void uploadProgress(BaseMediaBean mediaItem, long nCurPlayPosition) {
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            Logger2.info("UpdateWidgetService", "onListChanged");
            notifyListChanged();
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int addedIndex) {
            Logger2.info("UpdateWidgetService", "onListAdded");
            notifyListChanged();
        }

        @Override
        public void onInfoReloaded() {
        }
    };

    /**
     * Handler on the default looper, used only for the delayed close. Any what value other than 1
     * is ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                exitApp();
            }
        }
    };

    /**
     * Turns a search result into a match code for the pending semantic request. Match codes 0 and
     * 2 judge the first result through resolveSemanticCode; for code 2, a playable first item
     * (which resolves to 0) is reported as 2022 instead. Codes 1 and 3 map straight to 2010 and
     * 2030, and anything else maps to 0. Example: match code 2 with a news result resolves to 0
     * and is sent as 2022.
     */
    private final SearchEngine.SemanticListener semanticListener = new SearchEngine.SemanticListener() {
        @Override
        public void onResult(SemanticResponseBean bean, BaseMediaBean playable) {
            int code;
            switch (bean.getMatchCode()) {
                case 0:
                    code = resolveSemanticCode(bean);
                    break;
                case 1:
                    code = 2010;
                    break;
                case 2:
                    code = resolveSemanticCode(bean);
                    if (code == 0) {
                        Logger2.warn("UpdateWidgetService", "First item is playable");
                        code = 2022;
                    }
                    break;
                case 3:
                    code = 2030;
                    break;
                default:
                    code = 0;
                    break;
            }
            replySemanticResult(bean.getErrcode(), code, bean.getReply(), playable);
        }

        // A failed search answers with error 0, match code -1, an empty reply and no media.
        @Override
        public void failed() {
            replySemanticResult(0, -1, "", null);
        }
    };

    /**
     * Answers run-state broadcasts by pushing to all clients: source 2 sends the active state as
     * 2022, and source 1 sends the play state as 2023. A missing source reads as 0 and sends
     * nothing, as does an intent with no extras.
     */
    private final BroadcastReceiver runStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int bundleExtra = bundle.getInt("source");
                if (bundleExtra == 2) {
                    replyActiveState(null);
                } else if (bundleExtra == 1) {
                    replyPlayState(null);
                }
            }
        }
    };
    /**
     * The client waiting for a search result. playSearchForeground and playSearchBackground set
     * it, and replySemanticResult clears it after its one send. A second request made before a
     * result arrives therefore replaces the first requester.
     */
    private Messenger semanticMessenger;
    /**
     * The client waiting for a favourite-playback result. favorListener answers it once with
     * message 2026 and then clears it.
     */
    private Messenger pendingMessenger;
    /**
     * Either load outcome answers pendingMessenger. Success sends the play_you_like_song string
     * with error 0; failure sends the m_get_error string with the op value as the error code. With
     * no pending client, both events are ignored. Progress events are ignored in every case.
     */
    HotValueManager.ValueCallback favorListener = new HotValueManager.ValueCallback() {

        @Override
        public void onLoadProgress(int progress, boolean isHotFM) {

        }

        @Override
        public void onLoadSuccess(HotValue value, boolean isHotFM) {
            Logger2.error("UpdateWidgetService", "onLoadSuccess onPlayTTS: ");
            if (pendingMessenger != null) {
                String msg = getString(R.string.play_you_like_song);
                replySemanticError(0, msg, pendingMessenger);
                pendingMessenger = null;
            }
        }

        @Override
        public void onLoadError(int op, int errCode, ServerErrorMessage msg, boolean isHotFM) {
            if (pendingMessenger != null) {
                String msgString = getString(R.string.m_get_error);
                replySemanticError(op, msgString, pendingMessenger);
                pendingMessenger = null;
            }
        }
    };

    /**
     * Gives SearchPanel the service as its context and the last start intent. The UI-facing
     * callbacks are empty because this service shows no screen of its own.
     */
    private final SearchPanelCallback searchCallback = new SearchPanelCallback() {
        @Override
        public Context getContext() {
            return UpdateWidgetService.this;
        }

        @Override
        public Intent getIntent() {
            return launchIntent;
        }

        @Override
        public Intent getLaunchIntent() {
            return launchIntent;
        }

        @Override
        public void switchToPlayer() {
        }

        @Override
        public void switchToFinder() {
        }

        @Override
        public void setLoginUI(boolean isLogin) {

        }

        @Override
        public void showFavor(long id, boolean isFavor) {

        }

        @Override
        public void closeFavor(long id) {

        }

        @Override
        public void showLogin(long id, LoginFrom from) {

        }

        @Override
        public void onContractResult(int errorCode) {

        }

        @Override
        public void beginSearch() {

        }

        @Override
        public void onSearchSuccess() {

        }

        @Override
        public void onSearchFailed(int errorCode, String msg) {

        }

        @Override
        public void clear() {
        }

        @Override
        public void showSearch(boolean isOnline) {

        }

        @Override
        public void onPlayerRetry() {

        }
    };

    /**
     * Only the first entry of the parsed list is used, as the mood. A null list, an empty list or
     * a null first entry leaves the mood unchanged.
     */
    public static void changeContextualModel(List<Integer> modelList) {
        if (modelList != null && !modelList.isEmpty() && modelList.get(0) != null) {
            Logger2.debug("UpdateWidgetService", "changeContextualModel, mood: " + modelList.get(0));
            MoodManager.getInstance().setMood(modelList.get(0));
        }
    }

    /**
     * Kills every other running process whose name begins with this package name, then kills its
     * own process. getRunningAppProcesses may return null, in which case only the own process is
     * killed. System.exit(0) runs only if the process is still alive after killProcess returns.
     */
    public static void exitApp() {
        ActivityManager activityManager2 = (ActivityManager) AppContext.getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager2.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if (runningAppProcessInfo.processName.startsWith(AppContext.getContext().getPackageName())
                        && runningAppProcessInfo.pid != Process.myPid()) {
                    Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Pushes 2004 with no payload. Unlike the start and pause pushes, it carries no media bundle.
     */
    private void notifyPlayStopped() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2004;
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    /**
     * Builds a fresh media bundle for each client, with change_by_play set to true.
     */
    private void notifyPlayStarted() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2003;
            Bundle bundle = buildStateBundle(true);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    /**
     * Sends change_by_play as false. It is reached only from a permanent audio focus loss.
     */
    private void notifyPlayPaused() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2005;
            Bundle bundle = buildStateBundle(false);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void stopPlayback() {
        FavorManager.getInstance().stop(0L);
    }

    private void unregisterRunStateReceiver() {
        unregisterReceiver(runStateReceiver);
    }

    /**
     * Returns 3 when random play is supported, otherwise 0 when single play is supported,
     * otherwise 7; when both are supported, random wins. The value fills key_play_mode in media
     * bundles and is returned directly for 1037.
     */
    public int getSupportPlayMode() {
        if (PlayModeManager.getInstance().supportsRandom()) {
            return 3;
        } else if (PlayModeManager.getInstance().supportsSingle()) {
            return 0;
        }
        return 7;
    }

    /**
     * Every bind gets the same Messenger binder. The log only records whether the intent was null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info("UpdateWidgetService", "onBind: " + (intent == null));
        return serviceMessenger.getBinder();

    }

    /**
     * Foreground promotion comes before any registration. Each listener and receiver registered
     * here is undone in onDestroy. The focus listener is not registered directly; focusObserver
     * registers it once PlayProxy reports ready.
     */
    @Override
    public void onCreate() {
        Logger2.info("UpdateWidgetService", "onCreate: ");
        super.onCreate();
        ForegroundHelper.startForeground(this, 111);
        registerListeners();
        registerRunStateReceiver();
        AuthInterceptor.getInstance().setNetworkInteractionListener(networkListener);
        PlayProxy.getInstance().getReadyData().observeForever(focusObserver);
    }

    /**
     * Detaches every listener, receiver and observer set up in onCreate and registerListeners. It
     * then sends the started action again, under the PLAY_CONTROL permission, so only receivers
     * holding it get it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayListManager2.getInstance().removeListener(playlistListener);
        PlayerController2.getInstance().removeListener(playerListener);
        FavorManager.getInstance().removeListener(playerCallback);
        sendBroadcast(new Intent("cn.zenrevik.kwmusiccar.MEDIA_SERVICE_STARTED"), "cn.zenrevik.kwmusiccar.PLAY_CONTROL");
        unregisterReceiver(closeReceiver);
        unregisterRunStateReceiver();
        SearchEngine.getInstance().setListener(null);
        PlayProxy.getInstance().removeAudioFocusListener(audioFocusListener);
        PlayProxy.getInstance().getReadyData().removeObserver(focusObserver);
        AuthInterceptor.getInstance().setNetworkInteractionListener(null);
    }

    /**
     * Promotes the service to foreground again on every start. A sticky restart can deliver a null
     * intent: action handling is then skipped, but the started broadcast and the bridge launch
     * still happen. The search action feeds the intent to the lazily created SearchPanel; the
     * favourite action registers favorListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("UpdateWidgetService", "onStartCommand: " + (intent == null));
        Logger2.info("UpdateWidgetService", "Call startForeground in startCommand");
        ForegroundHelper.startForeground(this, 111);
        if (intent != null) {
            launchIntent = intent;
            String action = intent.getAction();
            if ("cn.zenrevik.kwmusiccar.action.SEARCH_SERVICE".equals(action)) {
                if (searchManager == null) {
                    searchManager = new SearchPanel();
                    searchManager.init(searchCallback, getString(R.string.app_name));
                }
                searchManager.handleIntent(intent);
            } else if ("cn.zenrevik.kwmusiccar.action.PLAY_FAVOR".equals(action)) {
                HotValueManager.getInstance().addCallback(favorListener);
            }
        }
        sendBroadcast(new Intent("cn.zenrevik.kwmusiccar.MEDIA_SERVICE_STARTED"), "cn.zenrevik.kwmusiccar.PLAY_CONTROL");
        launchMediaBridge();
        return START_STICKY;
    }

    /**
     * For broadcast media, the bean's play-direct flag is sent as is_last. For other media, the
     * item is last when index >= size - 1: with five items, index 4 gives true and index 3 gives
     * false. With an empty list, size - 1 is -1, so any index of -1 or more reports last. replyTo
     * must be non-null, and a send failure is only printed; the client is not marked stale.
     */
    private void replyIsLast(Messenger messenger) {
        int index = PlayListManager2.getInstance().getIndex();
        int total = PlayListManager2.getInstance().getList().size();
        Message msg = Message.obtain();
        msg.what = 2017;
        Bundle bundle = new Bundle();
        BaseMediaBean current = PlayListManager2.getInstance().getCurrentMedia();
        if (current instanceof BroadcastMediaBean) {
            boolean isLast = ((BroadcastMediaBean) current).isItemPlayDirect();
            bundle.putBoolean("is_last", isLast);
        } else {
            bundle.putBoolean("is_last", index >= total - 1);

        }
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers 1029 with 2024, carrying the login and expiry flags plus the nickname and avatar
     * strings.
     */
    private void replyLoginState(Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 2024;
        Bundle bundle = new Bundle();
        boolean isLogin = AccountManager2.getInstance().isLogin();
        boolean isExpired = AccountManager2.getInstance().isExpired();
        String nickName = AccountManager2.getInstance().getNickName();
        String avatar = AccountManager2.getInstance().getAvatar();
        bundle.putBoolean("key_is_login", isLogin);
        bundle.putBoolean("key_is_expired", isExpired);
        bundle.putString("key_nick_name", nickName);
        bundle.putString("key_avatar", avatar);
        msg.setData(bundle);
        sendMessage(messenger, msg);
    }

    private void notifyBufferingStart() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2018;
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    /**
     * Answers 1006 with 2007. replyTo must be non-null, and a send failure is printed instead of
     * marking the client stale.
     */
    private void replyPlayingState(Messenger messenger) {
        boolean isPlaying = isMediaPlaying();
        Message msg = Message.obtain();
        msg.what = 2007;
        Bundle bundle = new Bundle();
        bundle.putBoolean("media_playing", isPlaying);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyListChanged() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2015;
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    /**
     * The closeReceiver registered here is unregistered in onDestroy.
     */
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.zenrevik.kwmusiccar.action_close_self");
        registerReceiver(closeReceiver, filter);
    }

    /**
     * A false value covers both pausing and errors, since onError also lands here.
     */
    private void notifyPlayState(boolean play) {
        if (play) {
            notifyPlayStarted();
        } else {
            notifyPlayStopped();
        }
    }

    private int skipToNext() {
        return FavorManager.getInstance().next(0L);
    }

    private int pausePlayback() {
        return FavorManager.getInstance().pause(0L);
    }

    /**
     * Requests audio focus only when it is not already held. When the playlist is empty,
     * PlayManager auto-play is turned on before play is requested.
     */
    private int startPlayback() {
        if(!PlayProxy.getInstance().hasAudioFocus()){
            PlayProxy.getInstance().requestAudioFocus();
        }
        int requestResult = AudioManager.AUDIOFOCUS_LOSS;
        Logger2.info("UpdateWidgetService", "play requestAudioFocus: " + requestResult + ", hasAudioFocus: " +
                AudioManager.AUDIOFOCUS_LOSS);
        if (PlayListManager2.getInstance().getList().isEmpty()) {
            PlayManager.getInstance().setAutoPlay(true);
        }
        return FavorManager.getInstance().play(0L);

    }

    private int skipToPrevious() {
        return FavorManager.getInstance().previous(0L);
    }

    /**
     * The semantic listener set here is cleared by the first replySemanticResult. Later searches
     * set it again before they start.
     */
    private void registerListeners() {
        PlayListManager2.getInstance().addListener(playlistListener);
        PlayerController2.getInstance().addListener(playerListener);
        FavorManager.getInstance().addListener(playerCallback);
        SearchEngine.getInstance().setListener(semanticListener);
        registerCloseReceiver();
    }

    /**
     * Missing keys read as 0 and null, so a 1033 with no data sets status 0, a null name and code
     * 0. Message.getData creates an empty bundle when none was set, so bundle is never null here.
     */
    private void applyNavigationStatus(Message msg) {
        Bundle bundle = msg.getData();
        int status = bundle.getInt("navigation_status");
        String name = bundle.getString("navigation_name");
        int code = bundle.getInt("navigation_code");
        NavigationManager.getInstance().update(status, name, code);
    }

    /**
     * Replies 2008 with the current media bundle. With no current media, the bundle is empty.
     */
    private void replyCurrentMedia(Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 2008;
        Bundle bundle = buildMediaBundle(false, PlayListManager2.getInstance().getCurrentMedia());
        msg.setData(bundle);
        sendMessage(messenger, msg);
    }

    /**
     * Sends the playlist to the client as a file name rather than inside the Bundle. On the io
     * scheduler, each item becomes a MediaBeanWrapper holding its list position and item id, and
     * the list is saved as JSON under a timestamped name. The file name is then replied as 2013 on
     * the main thread. An empty file name from CacheUtils counts as failure, and the reply then
     * carries a null name under the same key.
     */
    @SuppressLint("CheckResult")
    private void replyCurrentList(Messenger messenger) {
        Logger2.info("UpdateWidgetService", "sendCurrentList");
        final Message msg = Message.obtain();
        msg.what = 2013;
        List<? extends BaseMediaBean> list = PlayListManager2.getInstance().getList();
        Observable.create((ObservableEmitter<String> emitter) -> {
            List<Object> mediaList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BaseMediaBean itemBean = list.get(i);
                MediaBeanWrapper mediaBeanWrapper = new MediaBeanWrapper(itemBean);
                mediaBeanWrapper.setItemIndex(i);
                mediaBeanWrapper.setItemUUID(itemBean.getItemId());
                mediaList.add(mediaBeanWrapper);
            }
            // The millisecond timestamp gives each call its own file name, unless two calls fall
            // in the same millisecond.
            String fileName = CacheUtils.saveToFile(new Gson().toJson(mediaList), "CurrentList_" + System.currentTimeMillis());
            if (TextUtils.isEmpty(fileName)) {
                emitter.onError(new Throwable());
            } else {
                emitter.onNext(fileName);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String listData) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("media_get_play_list_file_name", listData);
                    msg.setData(bundle);
                    sendMessage(messenger, msg);
                }, (Throwable e) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("media_get_play_list_file_name", null);
                    msg.setData(bundle);
                    sendMessage(messenger, msg);
                });
    }

    /**
     * Second dispatch stage: ControlHandler calls it for every message after running its own
     * switch. None of these codes appears in that switch, so each command runs once. Most cases
     * answer through replyTo, but 1033 answers every client.
     */
    private void dispatchControlMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 1020:
                Logger2.error("UpdateWidgetService", "CONTROL_IS_LAST");
                replyIsLast(msg.replyTo);
                break;
            case 1012:
                Logger2.error("UpdateWidgetService", "CONTROL_SEMANTIC");
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    boolean isPlayForeground = bundle.getBoolean("play_foreground");
                    boolean isEnableTTS = bundle.getBoolean("key_enable_tts");
                    String from = bundle.getString("from");
                    String semantic = bundle.getString("semantic");
                    // With play_foreground true, the search screen is opened; otherwise the search
                    // runs in the background. Both paths store replyTo as the single semantic
                    // requester.
                    if (isPlayForeground) {
                        playSearchForeground(from, semantic, isEnableTTS, msg.replyTo);
                    } else {
                        playSearchBackground(from, semantic, isEnableTTS, msg.replyTo);
                    }

                }
                break;
            case 1021:
                seekTo(msg);
                break;
            case 1022:
                seekForward(msg);
                break;
            case 1023:
                rewind(msg);
                break;
            case 1028:
                Logger2.info("UpdateWidgetService", "CONTROL_REQUEST_PLAY_STATE");
                replyPlayState(msg.replyTo);

                break;
            case 1027:
                Logger2.info("UpdateWidgetService", "CONTROL_REQUEST_ACTIVE_STATE");
                replyActiveState(msg.replyTo);
                break;
            case 1030:
                Logger2.info("UpdateWidgetService", "CONTROL_PLAY_FAVOR");
                playFavor(msg.getData(), msg.replyTo);
                break;
            case 1031:
                Logger2.info("UpdateWidgetService", "CONTROL_CLOSE_UI");
                BindLauncher.closeUi(this);
                break;
            case 1025:
                Logger2.error("UpdateWidgetService", "CONTROL_GET_CURRENT_PAGE");
                replyCurrentPage(msg.replyTo);
                break;
            case 1026:
                Logger2.error("UpdateWidgetService", "CONTROL_SET_CONTEXTUAL_MODEL");
                Bundle modelBundle = msg.getData();
                // A missing contextual_models key gives null, which is passed to
                // ContextualModel.parseMode as is.
                String modelData = modelBundle.getString("contextual_models");
                Logger2.info("UpdateWidgetService", "CONTROL_SET_CONTEXTUAL_MODEL\uff1a" + modelData);
                changeContextualModel(ContextualModel.parseMode(modelData));
                break;
            case 1038:
                Logger2.info("UpdateWidgetService", "CONTROL_RECOMMEND_SONGS");
                boolean isPlayForeground = msg.getData().getBoolean("play_foreground");
                recommendSongs(msg.replyTo, isPlayForeground);
                break;
            case 1034:
                Logger2.info("UpdateWidgetService", "CONTROL_QUERY_NAVIGATION_STATUS");
                replyNavigationStatus(NavigationManager.getInstance().getState(), msg.replyTo);
                break;
            case 1033:
                Logger2.info("UpdateWidgetService", "CONTROL_SET_NAVIGATION_STATUS");
                applyNavigationStatus(msg);
                // After the update, the new state is pushed to every client as 2029, not only to
                // the sender.
                replyNavigationStatus(NavigationManager.getInstance().getState(), null);
                break;
            case 1032:
                Logger2.info("UpdateWidgetService", "CONTROL_REQUEST_AUDIO_FOCUS_STATE");
                // Replies with 2028, the directed form. Listener-driven pushes of the same state
                // use 2027.
                notifyAudioFocus(audioFocusState, msg.replyTo);
                break;
            case 1035:
                Logger2.info("UpdateWidgetService", "CONTROL_OPEN_LOGIN_PAGE");
                AccountManager2.getInstance().login(this, LoginFrom.LOGIN_CONTROLSDK);
                break;
            case 1029:
                Logger2.info("UpdateWidgetService", "CONTROL_QUERY_LOGIN_STATE");
                replyLoginState(msg.replyTo);
                break;
            case 1037:
                Logger2.info("UpdateWidgetService", "CONTROL_GET_SUPPORT_PLAY_MODE");
                replySupportPlayMode(getSupportPlayMode(), msg.replyTo);
                break;
            default:
                break;
        }
    }

    private boolean isMediaPlaying() {
        return PlayerController2.getInstance().isPlaying();
    }

    /**
     * seekTo, seekForward and rewind all read the same offset key, and a missing key reads as 0.
     */
    private void seekTo(Message msg) {
        Bundle bundle = msg.getData();
        if(bundle == null){
            return;
        }
        long pos = bundle.getLong("offset");
        Logger2.info("UpdateWidgetService", "seekTo pos: " + pos);
        PlayerController2.getInstance().seekTo(pos);
    }

    /**
     * Position 0 or any negative index counts as first, so an index of -1 reports is_first true.
     * replyTo must be non-null.
     */
    private void replyIsFirst(Messenger messenger) {
        int index = PlayListManager2.getInstance().getIndex();
        Message msg = Message.obtain();
        msg.what = 2016;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first", index <= 0);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void rewind(Message msg) {
        Bundle bundle = msg.getData();
        if(bundle == null){
            return;
        }
        long pos = bundle.getLong("offset");
        Logger2.info("UpdateWidgetService", "rewind pos: " + pos);
        PlayerController2.getInstance().rewind(pos);
    }

    /**
     * Sends 2023 with the media bundle plus the scene play state, either to the given client or,
     * when messenger is null (as from runStateReceiver), to every client, then prunes failed
     * clients. The one bundle is attached to each message.
     */
    private void replyPlayState(Messenger messenger) {
        SceneState state = SceneManager.getInstance().getState();
        Bundle bd = buildStateBundle(false);
        bd.putString("play_state", state.playState);
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 2023;
            msg.setData(bd);
            sendMessage(messenger, msg);
        } else {
            for (Messenger m : clientMessengers) {
                Message msg = Message.obtain();
                msg.what = 2023;
                msg.setData(bd);
                sendMessage(m, msg);
            }
            removeStaleClients();
        }

    }

    /**
     * All recommendation outcomes share the recommend_result key: 200 on success, the error code
     * on error, the delay on wait, and 5001 when the current item is not a song.
     */
    private void replyRecommendResult(Messenger messeger, int code) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("recommend_result", code);
        msg.setData(bundle);
        msg.what = 2033;
        sendMessage(messeger, msg);
    }

    /**
     * Used by the foreground favourite path. favorListener answers this client later.
     */
    private void setPendingMessenger(Messenger fromHost) {
        pendingMessenger = fromHost;
    }

    /**
     * Splits between direct reply and broadcast the same way replyPlayState does, but uses 2022
     * and carries only the scene active state.
     */
    private void replyActiveState(Messenger messenger) {
        SceneState state = SceneManager.getInstance().getState();
        Bundle bd = new Bundle();
        bd.putString("active_state", state.activeState);
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 2022;
            msg.setData(bd);
            sendMessage(messenger, msg);
        } else {
            for (Messenger m : clientMessengers) {
                Message msg = Message.obtain();
                msg.what = 2022;
                msg.setData(bd);
                sendMessage(m, msg);
            }
            removeStaleClients();
        }
    }

    /**
     * Play-mode, favour and transport results all go through replyInt, each with its own message
     * code and key.
     */
    private void replyPlayMode(Messenger messenger, int result) {
        replyInt(messenger, 4020, "playmode_result", result);
    }

    /**
     * The index comes from FavorManager, whereas replyIsFirst and replyIsLast read it from
     * PlayListManager2.
     */
    private void replyMediaIndex(Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 2012;
        Bundle bundle = new Bundle();
        int index = currentIndex();
        bundle.putInt("media_index", index);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fired by playlist index changes. Each client gets 2010 with the media bundle for the new
     * current item plus the current navigation fields.
     */
    private void notifyNavigationStatus() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2010;
            Bundle bundle = buildStateBundle(false);
            NavigationManager.NavigationState state = NavigationManager.getInstance().getState();
            bundle.putInt("navigation_status", state.getStatus());
            bundle.putString("navigation_name", state.getName());
            bundle.putInt("navigation_code", state.getCode());
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void notifyAuthChanged(boolean isAuth) {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2031;
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_auth", isAuth);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void replyNext(Messenger messenger, int result) {
        replyInt(messenger, 4016, "next_result", result);
    }

    private void replyPrevious(Messenger messenger, int result) {
        replyInt(messenger, 4015, "pre_result", result);
    }

    /**
     * Starts the bridge app's launch activity only if an activity resolves for that package and
     * action, which keeps startActivity from throwing ActivityNotFoundException.
     * FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its own.
     */
    private void launchMediaBridge() {
        Intent launchIntent = new Intent();
        launchIntent.setPackage("cn.zenrevik.kwmusiccar.bridge");
        launchIntent.setAction("cn.zenrevik.kwmusiccar.LAUNCH");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = getPackageManager();
        if (manager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(launchIntent);
        } else {
            Logger2.error("UpdateWidgetService", "MediaBridge App is not install\uff01");
        }
    }

    /**
     * Rejects an out-of-range index with -1 before reaching FavorManager. With three items, index
     * 2 plays, while index 3 and index -1 both return -1.
     */
    private int playIndex(int index) {
        Logger2.info("UpdateWidgetService", "play index: " + index);
        if (index < 0 || index >= PlayListManager2.getInstance().getList().size()) {
            return -1;
        }
        return FavorManager.getInstance().playIndex(index);
    }

    /**
     * Replies 2021 with PageTracker's current page. replyTo must be non-null.
     */
    private void replyCurrentPage(Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 2021;
        Bundle bundle = new Bundle();
        bundle.putInt("current_page", PageTracker.getInstance().getCurrentPage());
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistered in onDestroy through unregisterRunStateReceiver.
     */
    private void registerRunStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("cn.zenrevik.kwmusiccar.action.runstate");
        registerReceiver(runStateReceiver, intentFilter);
    }

    private void notifyBufferingEnd() {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2019;
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void replyPlay(Messenger messenger, int result) {
        replyInt(messenger, 4018, "play_result", result);
    }

    /**
     * With a null messenger, the session id is pushed to every client and failed clients are
     * pruned. Otherwise only the requester gets it, and a failed send is only printed.
     */
    private void sendAudioSessionId(Messenger messenger, int audioSessionId) {
        if (messenger == null) {
            for (Messenger client : clientMessengers) {
                Message msg = Message.obtain();
                msg.what = 2039;
                Bundle bundle = new Bundle();
                bundle.putInt("audio_session_id_result", audioSessionId);
                msg.setData(bundle);
                sendMessage(client, msg);
            }
            removeStaleClients();
        } else {
            Message msg = Message.obtain();
            msg.what = 2039;
            Bundle bundle = new Bundle();
            bundle.putInt("audio_session_id_result", audioSessionId);
            msg.setData(bundle);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null client is ignored, and removing a client that was never added changes nothing.
     */
    private void removeClient(Messenger messenger) {
        if (messenger == null) return;
        clientMessengers.remove(messenger);
    }

    private void replyFavor(Messenger messenger, int result) {
        replyInt(messenger, 4011, "favor_result", result);
    }

    private void replyPause(Messenger messenger, int result) {
        replyInt(messenger, 4019, "pause_result", result);
    }

    /**
     * Recommendations apply only when nothing is current or the current item is a song; any other
     * type is refused with 5001. If foreground play is requested, MainActivity is looked up with
     * Class.forName and started first. If the lookup fails, the error is printed and the fetch
     * still goes ahead. Recommend mode 0 is then set, a callback that replies to this client is
     * added, and a non-forced fetch starts.
     */
    private void recommendSongs(Messenger messenger, boolean isPlayForeground) {
        BaseMediaBean baseMediaBean = PlayListManager2.getInstance().getCurrentMedia();
        if (baseMediaBean == null || "song".equals(baseMediaBean.getItemType())) {
            if (isPlayForeground) {
                try {
                    Class<?> cls = Class.forName("cn.zenrevik.kwmusiccar.MainActivity");
                    Intent intent = new Intent(this, cls);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            RecommendManager.getInstance().setRecommendMode(0);
            RecommendManager.getInstance().addCallback(new RecommendManager.RecommendCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    replyRecommendResult(messenger, 200);
                }

                @Override
                public void onError(int error, ServerErrorMessage message) {
                    replyRecommendResult(messenger, error);
                }

                @Override
                public void onWait(int delay) {
                    replyRecommendResult(messenger, delay);
                }

                @Override
                public void onEnd() {

                }
            });
            RecommendManager.getInstance().fetch(false);
        } else {
            replyRecommendResult(messenger, 5001);
        }

    }

    /**
     * Returns 0 when the first result can play. A null type gives 2030, and news and radio always
     * count as playable. Otherwise the first song's unplayable reason is mapped to a code from
     * 2021 to 2026. Example: a music result whose first song is unplayable with reason 3 returns
     * 2023. An empty song list leaves errorCode at 0, which falls to the default and returns 2026,
     * as does any other type.
     */
    private int resolveSemanticCode(SemanticResponseBean bean) {
        String type = bean.getType();
        if (type == null) {
            return 2030;
        }
        int errorCode = 0;
        switch (type) {
            case "music":
                List<BaseSongItemBean> songItemBeans = bean.getOriginSongList();
                if (songItemBeans != null && !songItemBeans.isEmpty()) {
                    BaseSongItemBean songItemBean = songItemBeans.get(0);
                    if (songItemBean.isPlayable()) {
                        return 0;
                    } else {
                        errorCode = songItemBean.getUnplayableCode();
                    }
                }
                break;
            case "news":
            case "radio":
                return 0;
        }
        switch (errorCode) {
            case 8:
                errorCode = 2021;
                break;
            case 2:
            case 9:
                errorCode = 2022;
                break;
            case 3:
                errorCode = 2023;
                break;
            case 1:
            case 5:
            case 7:
                errorCode = 2024;
                break;
            case 4:
                errorCode = 2025;
                break;
            default:
                errorCode = 2026;
                break;
        }
        return errorCode;
    }

    /**
     * Clears the search listener first, so later results are dropped until a new request sets it
     * again. If a client is waiting, it sends 2025 with the found item's media bundle when there
     * is one, plus the error, the match code and the reply text, then forgets the client. With no
     * waiting client, the result is dropped.
     */
    private void replySemanticResult(int errorCode, int code, String replay, BaseMediaBean media) {
        SearchEngine.getInstance().setListener(null);
        if (semanticMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 2025;
            Bundle bundle;
            if (media == null) {
                bundle = new Bundle();
            } else {
                bundle = buildMediaBundle(false, media);
            }

            bundle.putInt("semantic_result", errorCode);
            bundle.putInt("semantic_match_code", code);
            bundle.putString("semantic_replay", replay);

            msg.setData(bundle);
            sendMessage(semanticMessenger, msg);
            semanticMessenger = null;
        }
    }

    /**
     * A null messenger returns early because this reply has no broadcast form.
     */
    private void replySupportPlayMode(int supportPlayMode, Messenger messenger) {
        if (messenger == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 2032;
        Bundle bundle = new Bundle();
        bundle.putInt("key_play_mode", supportPlayMode);
        msg.setData(bundle);
        sendMessage(messenger, msg);
    }

    /**
     * Remembers the client and registers favorListener. The answer comes when HotValueManager
     * reports success or error to that callback.
     */
    private void playFavorBackground(Messenger fromHost) {
        Logger2.error("UpdateWidgetService", "playFavorBackground from: ");
        pendingMessenger = fromHost;
        HotValueManager.getInstance().addCallback(favorListener);
    }

    /**
     * A directed request gets a single 2029 and returns. A null messenger pushes the same fields
     * to every client and then prunes failed clients.
     */
    private void replyNavigationStatus(NavigationManager.NavigationState state, Messenger messenger) {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 2029;
            Bundle bundle = new Bundle();
            bundle.putInt("navigation_status", state.getStatus());
            bundle.putString("navigation_name", state.getName());
            bundle.putInt("navigation_code", state.getCode());
            msg.setData(bundle);
            sendMessage(messenger, msg);
            return;
        }

        for (Messenger m : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2029;
            Bundle bundle = new Bundle();
            bundle.putInt("navigation_status", state.getStatus());
            bundle.putString("navigation_name", state.getName());
            bundle.putInt("navigation_code", state.getCode());
            msg.setData(bundle);
            sendMessage(m, msg);
        }
        removeStaleClients();
    }

    /**
     * Stores the requester and sets the listener before the search screen is launched, so a result
     * produced after the launch finds both in place. Unlike the background path, no search call is
     * made here.
     */
    private void playSearchForeground(String from, String semantic, boolean isEnableTTS, Messenger messenger) {
        Logger2.error("UpdateWidgetService", "playSearchForeground from: ");
        semanticMessenger = messenger;
        SearchEngine.getInstance().setListener(semanticListener);
        LauncherWidgetHelper.launchSearch(UpdateWidgetService.this, from, semantic, isEnableTTS);
    }

    private int currentIndex() {
        return FavorManager.getInstance().currentIndex();
    }

    private void notifyFavorChanged(boolean isFavor) {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2009;
            Bundle bundle = new Bundle();
            bundle.putBoolean("media_is_favored", isFavor);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void notifyPlayModeChanged(int mode) {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2014;
            Bundle bundle = new Bundle();
            bundle.putInt("media_playmode", mode);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    private void seekForward(Message msg) {
        Bundle bundle = msg.getData();
        if(bundle == null){
            return;
        }
        long offset = bundle.getLong("offset");
        Logger2.info("UpdateWidgetService", "forward pos: " + offset);
        PlayerController2.getInstance().forward(offset);
    }

    private void replyCancelFavor(Messenger messenger, int result) {
        replyInt(messenger, 4013, "cancel_favor_result", result);
    }

    /**
     * When data is missing, the foreground path is taken with an empty from. When data is present,
     * a missing play_foreground reads as false and a missing from reads as null.
     */
    private void playFavor(Bundle data, Messenger fromHost) {
        Logger2.error("UpdateWidgetService", "playFavor bundle: " + data);

        String from = "";
        boolean isPlayForeground = true;
        if (data != null) {
            isPlayForeground = data.getBoolean("play_foreground");
            from = data.getString("from");
        }

        if (isPlayForeground) {
            playFavorForeground(from, fromHost);
        } else {
            playFavorBackground(fromHost);
        }
    }

    private void playFavorForeground(String from, Messenger fromHost) {
        Logger2.error("UpdateWidgetService", "playFavorForeground from: " + from);
        setPendingMessenger(fromHost);

        LauncherWidgetHelper.launchFavor(this, from);
    }

    /**
     * Sets the requester and the listener before calling search, so a result delivered
     * synchronously by SearchEngine still finds them.
     */
    private void playSearchBackground(String from, String semantic, boolean isEnableTTS, Messenger fromHost) {
        Logger2.error("UpdateWidgetService", "playSearchBackground from: ");
        semanticMessenger = fromHost;
        SearchEngine.getInstance().setListener(semanticListener);
        SearchEngine.getInstance().search(semantic, isEnableTTS);
    }

    /**
     * Page and size are parsed in that order, and once parsing fails the values not yet parsed
     * stay 0. Example: page "2" with size "x" queries page 2 with size 0, while page "x" leaves
     * both at 0. A null string also fails parsing. Every outcome replies 2020, and media_playable
     * is present only on a successful response.
     */
    private void sendPlayableSongs(String listId, String page, String size, Messenger messenger) {
        int pageInt = 0;
        int sizeInt = 0;
        Logger2.info("UpdateWidgetService", "sendPlayable data listid: " + listId + " , page: " + page);
        try {
            pageInt = Integer.parseInt(page);
            sizeInt = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            Logger2.info("UpdateWidgetService", "sendPlayable invalid page: " + page + " , size: " + size);
        }
        ContentManager.getInstance().querySongs(listId, pageInt, sizeInt, new ContentCallback<SongsListResponseBean>() {
            @Override
            public void onSuccess(SongsListResponseBean beans) {
                Message msg = Message.obtain();
                msg.what = 2020;
                Bundle bundle = buildPlayableBundle(beans);
                if (bundle != null) {
                    msg.setData(bundle);
                }
                sendMessage(messenger, msg);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = Message.obtain();
                msg.what = 2020;
                sendMessage(messenger, msg);
            }
        });
    }

    /**
     * Returns null for an unsuccessful response, which the caller sends as a 2020 with no data.
     * Each song becomes a PlayableInfo whose two playable flags are true only when the source
     * field is exactly 1. The whole list is sent as one JSON string.
     */
    private Bundle buildPlayableBundle(SongsListResponseBean beans) {
        Bundle bundle = new Bundle();
        if (beans.isSuccess()) {
            List<Object> list = new ArrayList<>();
            for (BaseSongItemBean song_list : beans.getSong_list()) {
                Logger2.info("UpdateWidgetService", "getSong_mid = " + song_list.getSong_mid()
                        + " , Song_name = " + song_list.getSong_name()
                        + " , Singer_name = " + song_list.getSinger_name()
                        + " , QQMusicPlayable = " + song_list.getPlayable()
                        + " , User_own_rule = " + song_list.getUser_own_rule());
                PlayableInfo info = new PlayableInfo();
                info.setId(song_list.getSong_mid());
                info.setSong_name(song_list.getSong_name());
                info.setSinger_name(song_list.getSinger_name());
                info.setImage(song_list.getAlbum_pic_300x300());
                info.setQQMusic_playable(song_list.getPlayable() == 1);
                info.setUser_playable(song_list.getUser_own_rule() == 1);
                list.add(info);
            }
            String strResult = new Gson().toJson(list);
            bundle.putString("media_playable", strResult);
        } else {
            Logger2.info("UpdateWidgetService", "beans.isSuccess() = " + false + ", error code = " + beans.getErrcode());
            return null;
        }
        return bundle;
    }

    /**
     * A directed reply uses 2028 and skips the broadcast. Without a messenger, all clients receive
     * 2027 and failed clients are pruned.
     */
    private void notifyAudioFocus(int focusState, @Nullable Messenger messenger) {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 2028;
            Bundle bundle = new Bundle();
            bundle.putInt("audio_focus_state", focusState);
            msg.setData(bundle);
            sendMessage(messenger, msg);
            return;
        }

        for (Messenger client : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2027;
            Bundle bundle = new Bundle();
            bundle.putInt("audio_focus_state", focusState);
            msg.setData(bundle);
            sendMessage(client, msg);
        }
        removeStaleClients();
    }

    /**
     * Builds the media bundle for whatever item is current at call time. isPlayStart is sent as
     * change_by_play.
     */
    private Bundle buildStateBundle(boolean isPlayStart) {
        BaseMediaBean baseMediaBean = PlayListManager2.getInstance().getCurrentMedia();
        Bundle bundle = buildMediaBundle(isPlayStart, baseMediaBean);

        return bundle;
    }

    /**
     * With a null bean, an empty bundle is returned. Otherwise the first/last flags are set unless
     * play mode is 2, in which case both keys are absent. Example with five items: index 0 gives
     * is_first true, index 4 gives is_last true, and index 2 gives both false. With one item,
     * index 0 gives is_first true and is_last false, because the two checks are exclusive.
     */
    private Bundle buildMediaBundle(boolean isPlayStart, BaseMediaBean baseMediaBean) {
        Bundle bundle = new Bundle();
        int listSize = PlayListManager2.getInstance().getList().size();
        int currentPlayMode = PlayProxy.getInstance().getPlayMode();
        if (baseMediaBean != null) {
            bundle.putString("media_type", baseMediaBean.getItemType());
            bundle.putString("media_image", baseMediaBean.getItemImageUrl());
            bundle.putInt("key_play_mode", getSupportPlayMode());
            int index = currentIndex();
            bundle.putString("media_uuid", baseMediaBean.getItemId());
            bundle.putInt("media_index", index);
            if (currentPlayMode != 2) {
                bundle.putBoolean("is_first", false);
                bundle.putBoolean("is_last", false);
                if (index <= 0) {
                    bundle.putBoolean("is_first", true);
                } else if (index >= listSize - 1) {
                    bundle.putBoolean("is_last", true);
                }
            }
            // Books use the container title as the group. Radio uses its author as the group and
            // sends an empty author. All other types, broadcasts included, send an empty group.
            if (baseMediaBean instanceof BaseBookItemBean) {
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", baseMediaBean.getItemAuthor());
                bundle.putString("media_group_name", baseMediaBean.getItemContainerTitle());
            } else if (baseMediaBean instanceof RadioMediaBean) {
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", "");
                bundle.putString("media_group_name", baseMediaBean.getItemAuthor());
            } else {
                // BroadCast is also here
                if (baseMediaBean instanceof BroadcastMediaBean) {
                    BroadcastMediaBean broadcastMediaBean = (BroadcastMediaBean) baseMediaBean;
                    // Start and end are minutes since midnight: 7:30 gives 450 and 22:05 gives
                    // 1325.
                    int startTime = 60 * broadcastMediaBean.getStartHour() + broadcastMediaBean.getStartMinute();
                    int endTime = 60 * broadcastMediaBean.getEndHour() + broadcastMediaBean.getEndMinute();
                    bundle.putInt("broadcast_start_time", startTime);
                    bundle.putInt("broadcast_end_time", endTime);
                }
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", baseMediaBean.getItemAuthor());
                bundle.putString("media_group_name", "");
            }


            // The favourable flag is also sent as media_is_set_playmode. Items that cannot be
            // favoured therefore report play mode -1 and not favoured.
            boolean isFavorable = FavoriteUtils.isFavorable(0L, this);
            bundle.putBoolean("media_is_favorable", isFavorable);
            bundle.putBoolean("media_is_set_playmode", isFavorable);
            bundle.putBoolean("change_by_play", isPlayStart);
            bundle.putLong("media_duration", baseMediaBean.getItemDuration());
            long progress = PlayProxy.getInstance().getCurrentPosition();
            // When the player reports position 0 and the item has extras, the saved last_position
            // from the extras is sent in place of 0.
            bundle.putLong("media_duration_current",(baseMediaBean.getExtras()!=null&&progress==0)?baseMediaBean.getExtras().getLong("last_position"):progress);
            if (isFavorable) {
                if (baseMediaBean.getItemType().equals("song")) {
                    // Only songs can show as favoured here. A song counts as favoured when its
                    // extras hold hot equal to 1; missing extras mean not favoured.
                    boolean isFavored = baseMediaBean.getExtras() != null && baseMediaBean.getExtras().getInt("hot") == 1;
                    bundle.putBoolean("media_is_favored", isFavored);
                } else {
                    bundle.putBoolean("media_is_favored", false);
                }
                bundle.putInt("media_playmode", PlayProxy.getInstance().getPlayMode());
            } else {
                bundle.putBoolean("media_is_favored", false);
                bundle.putInt("media_playmode", -1);
            }
        }

        return bundle;
    }

    /**
     * Each client's 2006 includes the media type when an item is current, and the current item is
     * read again for each client.
     */
    private void notifyProgress(long current, long total) {
        for (Messenger messenger : clientMessengers) {
            Message msg = Message.obtain();
            msg.what = 2006;
            Bundle bundle = new Bundle();
            bundle.putLong("media_progress_current", current);
            bundle.putLong("media_progress_total", total);
            BaseMediaBean baseMediaBean = PlayListManager2.getInstance().getCurrentMedia();
            if (baseMediaBean != null) {
                bundle.putString("media_type", baseMediaBean.getItemType());
            }
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removeStaleClients();
    }

    /**
     * A failed send is queued in staleMessengers instead of removed, so callers looping over
     * clientMessengers can keep going. Directed replies sent through this method also mark a
     * failing client, which the next broadcast prunes.
     */
    private void sendMessage(Messenger messenger, Message msg) {
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Logger2.info("UpdateWidgetService", "sendMsg error");
            staleMessengers.add(messenger);
        }
    }

    /**
     * Must run after a broadcast loop finishes, never inside it.
     */
    private void removeStaleClients() {
        clientMessengers.removeAll(staleMessengers);
        staleMessengers.clear();
    }

    /**
     * A null client is ignored, and a repeated registration leaves a single entry, so each push
     * reaches a client once.
     */
    private void addClient(Messenger messenger) {
        if (messenger == null) return;
        if (clientMessengers.contains(messenger)) return;
        clientMessengers.add(messenger);
    }

    /**
     * Sends a reply holding one int. A null messenger is logged and nothing is sent, and a send
     * failure is printed without marking the client stale.
     */
    private void replyInt(Messenger messenger, int messageTag, String fieldName, int value) {
        Message msg = Message.obtain();
        msg.what = messageTag;
        Bundle bundle = new Bundle();
        bundle.putInt(fieldName, value);
        msg.setData(bundle);
        try {
            if (messenger == null) {
                Logger2.info("UpdateWidgetService", " message is null");
            } else {
                messenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers favourite requests with 2026, carrying an error code and text. The messenger passed
     * in must be non-null.
     */
    private void replySemanticError(int errorCode, String errorMsg, Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 2026;
        Bundle bundle = new Bundle();
        bundle.putInt("semantic_result", errorCode);
        bundle.putString("semantic_replay", errorMsg);
        msg.setData(bundle);
        sendMessage(messenger, msg);
    }

    /**
     * Handles connection, transport, favour, list and query commands, then always passes the same
     * message on to dispatchControlMessage for the remaining codes. Checked case by case, no code
     * appears in both switches.
     */
    private class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    Logger2.error("UpdateWidgetService", "CONNECTION_ADD");
                    addClient(msg.replyTo);
                    break;
                case 3002:
                    Logger2.error("UpdateWidgetService", "CONNECTION_REMOVE");
                    removeClient(msg.replyTo);
                    break;
                case 1011:
                    // arg1 carries the requested mode, and FavorManager's result is replied as
                    // 4020.
                    int mode = msg.arg1;
                    Logger2.error("UpdateWidgetService", "CONTROL_PLAYMODE " + " " + mode);
                    int playModeResult = FavorManager.getInstance().setPlayMode(0L, mode);
                    replyPlayMode(msg.replyTo, playModeResult);
                    break;
                case 1009:
                    Logger2.error("UpdateWidgetService", "CONTROL_ADD_FAVOR");
                    int result = FavorManager.getInstance().addFavor(0L, LoginFrom.LOGIN_CONTROLSDK);
                    replyFavor(msg.replyTo, result);
                    break;
                case 1010:
                    Logger2.error("UpdateWidgetService", "CONTROL_CANCEL_FAVOR");
                    int cancelResult = FavorManager.getInstance().cancelFavor(0L);
                    replyCancelFavor(msg.replyTo, cancelResult);
                    break;
                // Next and previous send FavorManager's result back to the sender as 4016 and
                // 4015.
                case 1001:
                    Logger2.error("UpdateWidgetService", "CONTROL_NEXT");
                    int playResult = skipToNext();
                    replyNext(msg.replyTo, playResult);
                    break;
                case 1002:
                    Logger2.error("UpdateWidgetService", "CONTROL_PRE");
                    int nexResult = skipToPrevious();
                    replyPrevious(msg.replyTo, nexResult);
                    break;
                case 1003:
                    Logger2.error("UpdateWidgetService", "CONTROL_PLAY");
                    int replyResult = startPlayback();
                    replyPlay(msg.replyTo, replyResult);
                    break;
                case 1004:
                    Logger2.error("UpdateWidgetService", "CONTROL_PAUSE");
                    int stopResult = pausePlayback();
                    replyPause(msg.replyTo, stopResult);
                    break;
                case 1005:
                    Logger2.error("UpdateWidgetService", "CONTROL_STOP");
                    stopPlayback();
                    // Stop sends no reply.
                    break;
                case 1006:
                    Logger2.error("UpdateWidgetService", "CONTROL_PLAYING");
                    replyPlayingState(msg.replyTo);
                    break;
                case 1007:
                    Logger2.error("UpdateWidgetService", "CONTROL_CURRENT");
                    replyCurrentMedia(msg.replyTo);
                    break;
                case 1008:
                    Logger2.error("UpdateWidgetService", "CONTROL_CLOSE_APP");
                    BindLauncher.closeApp(UpdateWidgetService.this);
                    break;
                case 1015:
                    Logger2.error("UpdateWidgetService", "CONTROL_GET_CURRENT_INDEX");
                    replyMediaIndex(msg.replyTo);
                    break;
                case 1024:
                    Logger2.error("UpdateWidgetService", "CONTROL_IS_PLAYABLE");
                    // Message.getData never returns null, but any of these strings may be null. A
                    // missing string fails parsing and becomes 0 in sendPlayableSongs.
                    sendPlayableSongs(msg.getData().getString("media_list_id"),
                            msg.getData().getString("media_list_page"),
                            msg.getData().getString("media_list_size"),
                            msg.replyTo);
                    break;
                case 1036:
                    Logger2.error("UpdateWidgetService", "CONTROL_SET_AUTH");
                    boolean success = msg.getData().getBoolean("key_auth");
                    AuthInterceptor.getInstance().setAuth(success);
                    break;
                case 1039:
                    Logger2.error("UpdateWidgetService", "CONTROL_GET_AUDIO_SESSION_ID");
                    sendAudioSessionId(msg.replyTo, audioSessionId);
                    break;
                case 1017:
                    Logger2.error("UpdateWidgetService", "CONTROL_GET_LIST");
                    replyCurrentList(msg.replyTo);
                    break;
                case 1018:
                    Logger2.error("UpdateWidgetService", "CONTROL_PLAY_INDEX");
                    // arg1 holds the index. The -1 result for an out-of-range index is not sent
                    // back.
                    int index = msg.arg1;
                    playIndex(index);
                    break;
                case 1019:
                    Logger2.error("UpdateWidgetService", "CONTROL_IS_FIRST");
                    replyIsFirst(msg.replyTo);
                    break;
                default:
                    break;
            }
            dispatchControlMessage(msg);
        }
    }

    /**
     * Flat copy of a media item for the JSON list file. Gson serializes the fields by name, so
     * renaming a field changes the keys written to the file. The index and id are set after
     * construction from the list position and the item id.
     */
    private static class MediaBeanWrapper {
        private final boolean itemPlayDirect;
        private final String itemAuthor;
        private final String itemContent;
        private final String itemImageUrl;
        protected String itemType;
        private final long duration;
        private final String itemTitle;
        private int itemIndex;
        private String itemUUID;
        private int broadcastStartTime;
        private int broadcastEndTime;

        public MediaBeanWrapper(BaseMediaBean mediaBean) {
            this.itemAuthor = mediaBean.getItemAuthor();
            this.itemType = mediaBean.getItemType();
            this.itemContent = mediaBean.getItemContent();
            this.itemImageUrl = mediaBean.getItemImageUrl();
            this.itemPlayDirect = mediaBean.isItemPlayDirect();
            this.itemTitle = mediaBean.getItemTitle();
            // The cast requires every item typed "book" to be a BaseBookItemBean. Example: 4700
            // words gives a duration of 1000.
            if ("book".equals(mediaBean.getItemType())) {
                // books report a word count; convert it to an estimated duration
                this.duration = (long) (((BaseBookItemBean) mediaBean).getWordCount() / 4.7);
            } else {
                this.duration = mediaBean.getItemDuration();
            }
            // Non-broadcast items keep 0 for both times. Broadcasts use minutes since midnight, as
            // buildMediaBundle does.
            if (mediaBean instanceof BroadcastMediaBean) {
                BroadcastMediaBean broadcastMediaBean = (BroadcastMediaBean) mediaBean;
                this.broadcastStartTime = 60 * broadcastMediaBean.getStartHour() + broadcastMediaBean.getStartMinute();
                this.broadcastEndTime = 60 * broadcastMediaBean.getEndHour() + broadcastMediaBean.getEndMinute();
            }
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public String getItemUUID() {
            return itemUUID;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        public void setItemUUID(String itemUUID) {
            this.itemUUID = itemUUID;
        }
    }
}
