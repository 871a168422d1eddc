/*
 * Publishes the app's playback to Android media controllers through a MediaSessionCompat, and
 * answers media-browser requests with the current playlist. Player-state, progress and login
 * listeners registered in onCreate push playback state, metadata, queue and extras into the
 * session. getMetadata2 builds the metadata from the current content type; album art comes from
 * memory at once, or is fetched in the background and then re-applied. Controller commands reach
 * MediaSessionCallback and are mostly forwarded through handleAction as a broadcast carrying a
 * string key. The session exists only between initMediaSession and releaseMediaSession, so most
 * session calls are guarded by a null check.
 */
package cn.zenrevik.mod.mediaSession;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;

import app.userinfo.UserInfoHelper;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.PendingIntentFlags;
import cn.zenrevik.base.util.ServiceStartHelper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsBundlePacker;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;

import com.tencent.xpm.R;

import app.util.UnitValue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.playcontrol.IxroVikPlayHelper;

import app.event.EmptyLoginListener;

import app.playback3.MusicListUtils;

import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;

import app.callbacks.IntentResultHandler;
import app.callbacks.MediaSessionHook;

import app.log.LogManager;

import app.media.MediaDisplayImageManager;
import app.media.MediaSessionHelper;

import app.navigation.NavControllerProxy;

import app.player5.ServiceHub;
import app.player5.ServiceLocator;

import app.alberia.PlayHelper;

public class KwMediaSessionService extends MediaBrowserServiceCompat {

    /**
     * Null until initMediaSession runs, which onCreate does only when the player provider enables
     * sessions, and null again after releaseMediaSession; methods that touch it check for null
     * first and otherwise do nothing.
     */
    private MediaSessionCompat mediaSession;

    /**
     * Set in onCreate to the running service and read by getInstance, so static helpers such as
     * onAlbumArtLoaded can reach the live session; it is null before the first onCreate.
     */
    private static KwMediaSessionService instance;
    /**
     * Read once when the class loads, from the application's resources, and written under the
     * custom "appName" metadata key by both metadata builders.
     */
    private final static String appName = App.getInstance().getResources().getString(R.string.app_name);

    /**
     * Created by initMediaBrowser only when connectMediaBrowser finds it absent or disconnected;
     * onDestroy disconnects it but keeps the reference.
     */
    private static MediaBrowserManager mediaBrowser;

    /**
     * Keyed by the media id string and kept sorted by that id. Entries are added in getMediaItems
     * and never removed.
     */
    private static final TreeMap<String, MediaMetadataCompat> metadataCache = new TreeMap<>();

    /**
     * Fixed at construction from the player provider. When true, getMetadata2 reports the MV
     * fragment's track if that fragment is on top, and supportsMv always returns true, so MV
     * playback never blocks media keys.
     */
    private final boolean audioOnly;

    /**
     * Kept in a field so the callback instance, and its lastMetadata, survive across calls;
     * releaseMediaSession detaches it from the session.
     */
    private MediaSessionCallback sessionCallback;

    /**
     * A cover change rebuilds metadata with a fresh download allowed, and a state change publishes
     * the playback state; seek and content-type events are ignored here.
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener = new PlayerStateManager.PlayerStateListener() {
        @Override
        public void onCoverChanged() {
            refreshMetadata(true);
        }

        @Override
        public void onSeek(int progress) {
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            onPlayerStateChanged(playerState);
        }

        @Override
        public void onContentTypeChanged() {
        }
    };

    /**
     * Registered as a progress listener, so progress ticks refresh the playback state through
     * updatePlaybackStateQuiet rather than onPlayerStateChanged.
     */
    private final PlayerStateManager.PlayerStateCallback stateChangeListener = playerState -> onStateChanged(playerState);

    /**
     * One builder is reused for every playback-state update, so values set earlier, such as custom
     * extras, stay in it until overwritten.
     */
    private final PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
    /**
     * Reused list that updateQueue clears and refills before handing it to setQueue.
     */
    private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
    /**
     * Single bundle shared by updateLoginStateExtras and updateLyric. Each call sends the whole
     * bundle, so the LOGIN_STATE flag and the lyric keys travel together, and older keys stay
     * until they are overwritten.
     */
    private final Bundle extras = new Bundle();

    /**
     * When either share callback reports success, the LOGIN_STATE extra is sent again; failures
     * leave the session extras unchanged.
     */
    private final EmptyLoginListener loginStateListener = new EmptyLoginListener() {
        @Override
        public void onShareDetail(boolean isSuccess, String response, String extra) {
            if (isSuccess) {
                updateLoginStateExtras();
            }
        }

        @Override
        public void onShareProgress(boolean isSuccess, String response, int requestType) {
            if (isSuccess) {
                updateLoginStateExtras();
            }
        }
    };

    /**
     * isPlayable is read only once, so later changes in the provider are not seen by this
     * instance.
     */
    public KwMediaSessionService() {
        audioOnly = UiBridge.INSTANCE.getPlayerProvider().isPlayable();
    }


    /**
     * Progress callback target; publishes the provider's state code with the buffer progress as
     * position.
     */
    private void onStateChanged(PlayerState playerState) {
        updatePlaybackStateQuiet(playerState);
    }

    /**
     * Always puts a bitmap into the metadata; loadBitmap only decides whether a missing cover may
     * be downloaded.
     */
    public void refreshMetadata(boolean loadBitmap) {
        updateMetadataImage(true, loadBitmap);
    }

    /**
     * Order matters. instance is set first so callbacks can reach it, and the session is created
     * only when the provider enables it. updateQueue then runs against that session, or returns at
     * once without one. Listeners are registered after the session exists, and the provider's
     * onServiceCreate runs last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("KwMediaSessionService", "onCreate");
        instance = this;

        MediaSessionHook playerAdapter = UiBridge.INSTANCE.getPlayerProvider();
        if (playerAdapter.isSessionEnabled()) {
            initMediaSession();
        }
        // Runs even when no session was created; updateQueue then returns immediately.
        updateQueue();

        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().addProgressListener(stateChangeListener);
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_LOGIN, loginStateListener);
        updateLoginStateExtras();

        playerAdapter.onServiceCreate(this);
    }

    /**
     * Does nothing without a session. Writes the current local-session flag under LOGIN_STATE into
     * the shared extras bundle and pushes the bundle; any exception from the session is logged and
     * swallowed.
     */
    private void updateLoginStateExtras() {
        if (mediaSession != null) {
            try {
                extras.putBoolean("LOGIN_STATE", UserInfoHelper.hasLocalSession());
                mediaSession.setExtras(extras);
                LogManager.info("KwMediaSessionService", "updateLoginStateExtras isLoggedIn=" + UserInfoHelper.hasLocalSession());
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "updateLoginStateExtras exception: " + e.getMessage());
            }
        }
    }


    /**
     * Releases the session first, so listener events that still arrive before removal find a null
     * session and do nothing. Then removes the three listeners, disconnects the browser if one was
     * created, and notifies the provider.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseMediaSession();

        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().removeProgressListener(stateChangeListener);
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_LOGIN, loginStateListener);

        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            LogManager.info("KwMediaSessionService", "MediaBrowser stop");
        }

        UiBridge.INSTANCE.getPlayerProvider().onServiceDestroy(this);
    }

    /**
     * Rebuilds the session queue from the current play content. Without content the queue is
     * emptied and sent; with content but no metadata nothing is sent. For content types 1, 4 and 5
     * the queue becomes a single item for the current track, with the description's hashCode as
     * queue id. For other types the list is not cleared, so the items built earlier are sent
     * again.
     */
    public void updateQueue() {
        if (mediaSession == null) {
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent currentPlayContent = playerState.getContent();
        if (currentPlayContent == null) {
            queue.clear();
            try {
                mediaSession.setQueue(queue);
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "currentPlayContent null, setQueue exception " + e.getMessage());
            }

            return;
        }
        // Built without a bitmap and without a download, since a queue item only needs the text
        // description.
        MediaMetadataCompat mediaMetadataCompat = getMetadata2(false, false);
        if (mediaMetadataCompat == null) {
            return;
        }
        MediaDescriptionCompat description = mediaMetadataCompat.getDescription();

        switch (currentPlayContent.contentType) {
            case 1:
                queue.clear();

                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            case 4:
                queue.clear();
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            case 5:
                queue.clear();
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            default:
                break;
        }

        try {
            mediaSession.setQueue(queue);
        } catch (Exception e) {
            LogManager.error("KwMediaSessionService", "setQueue exception " + e.getMessage());
        }
    }

    /**
     * Takes the app's play-mode code. 3 turns shuffle on; any other value goes through
     * toMediaRepeatMode, so 0 becomes 1, 2 stays 2, and 1 or unknown values become 0. Exceptions
     * from the session are logged and swallowed.
     */
    public void setRepeatMode(int playMode) {
        LogManager.info("KwMediaSessionService", "setRepeatMode:" + playMode);
        MediaSessionCompat session = mediaSession;
        if (session != null) {
            try {
                if (playMode == 3) {
                    session.setShuffleMode(1);
                } else {
                    int mediaMode = toMediaRepeatMode(playMode);
                    LogManager.info("KwMediaSessionService", "setRepeatMode mediaMode:" + mediaMode);
                    mediaSession.setRepeatMode(mediaMode);
                }
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
            }
        }
    }

    /**
     * Merges the packed lyric bundle into the shared extras and republishes them. If packToBundle
     * returns null, the existing extras, including any earlier lyric keys, are sent again
     * unchanged.
     */
    public void updateLyric(Lyrics lyrics, LyricsDefine.DownloadStatus status) {
        MediaSessionCompat session = mediaSession;
        if (session == null) {
            LogManager.warn("KwMediaSessionService", "[updateLyric] mediaSession is null");
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        LogManager.info("KwMediaSessionService", "[updateLyric] status=" + status
                + ", currentTitle=" + (playerState != null ? playerState.getAppName() : "null")
                + ", currentRid=" + (playerState != null ? String.valueOf(playerState.getPosition()) : "null"));
        Bundle lyricExtras = LyricsBundlePacker.INSTANCE.packToBundle(lyrics, status);
        if (lyricExtras != null) {
            extras.putAll(lyricExtras);
        }
        session.setExtras(extras);
    }

    /**
     * Every caller, whatever its package, uid or hints, gets the same fixed root id with no
     * extras.
     */
    @Override
    @Nullable
    public BrowserRoot onGetRoot(@NonNull String packageName, int uid, @Nullable Bundle extras) {
        return new BrowserRoot("cn.zenrevik.kwmusiccar", null);
    }


    /**
     * parentId is not consulted, so every node returns the same playlist.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
        // The list is built synchronously, so the result is sent before this method returns.
        result.sendResult(getMediaItems());
    }

    /**
     * When no connected browser exists, a new MediaBrowserManager replaces any previous one and
     * connect is called on it; a browser that is already connected is only logged.
     */
    public static void connectMediaBrowser() {
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            LogManager.info("KwMediaSessionService", "MediaBrowser is connected");
        } else {
            Log.e("KwMediaSessionService", "播放服务connect");
            initMediaBrowser();
            mediaBrowser.connect();
        }
    }

    /**
     * Converts duration to milliseconds with durationUnit, so 245 seconds gives 245000. The result
     * is stored in metadataCache under id, replacing any earlier entry for that id.
     */
    private static void putMetadata(String id, String displayTitle, String displaySubTitle, String displayDescription,
                                    String title, long duration, TimeUnit durationUnit, String iconUri, int resourceId,
                                    String bookId) {
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, displayDescription)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, displaySubTitle)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.MILLISECONDS.convert(duration,
                        durationUnit))
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, displayTitle)
                .build();

        metadataCache.put(id, metadata);
    }

    /**
     * Always leaves some bitmap in ALBUM_ART. An empty path puts the small default bitmap and
     * cancels the display manager's download. A path the manager already holds in memory puts that
     * bitmap. Otherwise the default is used now, and a download is started only when forceDownload
     * is true; its callback refreshes the session metadata.
     */
    private static void fetchAlbumArt(@Nullable String imageUri, @NonNull final MediaMetadataCompat.Builder builder,
                                      boolean forceDownload) {

        if (TextUtils.isEmpty(imageUri)) {
            LogManager.debug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-imageUrl==empty");
            Bitmap bitmap = MediaDisplayImageManager.INSTANCE.getSmallDefaultBitmap();

            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);

            MediaDisplayImageManager.INSTANCE.cancelDownload();
            return;
        }

        Bitmap bitmap = MediaDisplayImageManager.INSTANCE.getDisplayIconSync(imageUri);
        if (bitmap == null) {
            LogManager.debug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-download-imageUrl:" + imageUri);
            Bitmap defaultBitmap = MediaDisplayImageManager.INSTANCE.getSmallDefaultBitmap();

            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, defaultBitmap);

            if (forceDownload) {
                // The callback ignores which image arrived and re-reads current state, so the
                // refreshed metadata describes whatever is playing when the download completes.
                MediaDisplayImageManager.INSTANCE.loadDisplayIcon(imageUri, downloadedImage -> {
                    // 下载图片成功后，调用 updateMetadataImage 来更新播放元数据
                    onAlbumArtLoaded(downloadedImage);
                    return kotlin.Unit.INSTANCE;
                });
            }
        } else {
            LogManager.debug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-直接用内存中的图");
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        }
    }

    /**
     * Rebuilds and republishes metadata without allowing another download. The bitmap is taken
     * from getDisplayIconSync if it now has it, and a miss cannot start a new download from here.
     * Always returns null.
     */
    private static UnitValue onAlbumArtLoaded(Bitmap bitmap) {
        // 图片下载完成后，更新 MediaSessionCompat 的元数据
        KwMediaSessionService.getInstance().refreshMetadata(false);
        return null;
    }

    /**
     * Used for MV playback. Even when the fragment or its track is null, it returns metadata with
     * only the app name and logo. Duration is multiplied by 1000, so 200 becomes 200000. The
     * bitmap is fetched from the image URL, not from a local cover path.
     */
    private static MediaMetadataCompat getMvMetadata(MvFragment mvFragment, boolean putBitmap, boolean forceDownload) {
        LogManager.debug("KwMediaSessionService", "[getMetadata] -putBitmap:" + putBitmap + " downloadBitmap:" + forceDownload);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("appName", appName);
        builder.putBitmap("appLogo", MediaDisplayImageManager.INSTANCE.getDefaultDisplayBitmap());
        if (mvFragment == null) {
            LogManager.error("KwMediaSessionService", "[getMVMetadata] error mvFragment is null");

        } else {
            KwMusic music = mvFragment.getPlayingMusic();

            if (music == null) {
                LogManager.error("KwMediaSessionService", "[getMVMetadata] error music is null");
            } else {
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + music.getRid());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getAlbum());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getArtist());
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, music.getName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getName());

                String imageUrl = music.getImageUrl();
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, music.getDuration() * 1000L);

                if (putBitmap) {
                    fetchAlbumArt(imageUrl, builder, forceDownload);
                }
            }
        }

        return builder.build();
    }

    /**
     * Builds browsable {@link MediaBrowserCompat.MediaItem}s from the current music list,
     * caching the metadata of each song.
     *
     * @return A list of {@link MediaBrowserCompat.MediaItem}.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        // Built fresh on each call and returned to the browser as is.
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();

        MusicList musicList = ServiceHub.getNetworkInfo().getCurPlayList();
        // Missing or empty playlist: nothing is cached and an empty list is returned.
        if (musicList == null || musicList.isEmpty()) {
            LogManager.warn("KwMediaSessionService", "[getMediaItems] musicList is null or empty");
            return result;
        }

        // Two passes: the first refreshes the cache for every non-null song, and the second reads
        // it back in playlist order. If two songs share a rid, the later one overwrites the
        // earlier in the cache, so both items get the later song's description. Any throwable
        // stops the loops, and the items collected so far are still returned.
        try {
            for (Music music : musicList) {
                if (music != null) {
                    String title = music.name;
                    // The song name fills the title and genre keys; artist and album go to their
                    // own keys, and the duration is given in seconds.
                    putMetadata(
                            "" + music.rid,
                            title,
                            music.artist,
                            music.album,
                            title,
                            music.duration,
                            TimeUnit.SECONDS,
                            title,
                            2131165293,
                            title
                    );
                }
            }

            // The result holds only the songs of this list, in playlist order, using the cached
            // metadata.
            for (Music music : musicList) {
                if (music != null) {
                    // The lookup uses the same string key the first pass wrote.
                    MediaMetadataCompat metadata = metadataCache.get("" + music.rid);
                    result.add(
                            new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
            }

        } catch (Throwable throwable) {
            LogManager.error("KwMediaSessionService", "[getMediaItems] error: " + throwable.getMessage());
        }

        LogManager.info("KwMediaSessionService", "[getMediaItems] result.size: " + result.size());

        return result;

    }

    /**
     * Creates the browser against the application context; its ready callback is empty, so a
     * completed connection triggers no further work here.
     */
    private static void initMediaBrowser() {
        mediaBrowser = new MediaBrowserManager(App.getInstance());
        mediaBrowser.setConnectionListener(new MediaBrowserManager.ReadyListener() {
            @Override
            public void onReady() {
            }
        });

    }

    /**
     * Runs the shared start helper on every start, then passes the start intent to the theme
     * provider's onActivityResult hook when that provider exists. Returns whatever the base class
     * returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("KwMediaSessionService", "onStartCommand : " + startId);
        ServiceStartHelper.handleStart(this);

        IntentResultHandler themeProxy = UiBridge.INSTANCE.getThemeProvider();

        if (themeProxy != null) {
            themeProxy.onActivityResult(intent, flags, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Turns a key code into a broadcast, after the provider may remap the code. The action is
     * dropped when supportsMv is false, when there is no session, or when the session reports
     * inactive. If isActive itself throws, the action is still sent.
     */
    public void handleAction(int action) {
        int fromKeyCode = action;
        action = UiBridge.INSTANCE.getPlayerProvider().mapMediaKeyCode(action);

        LogManager.info("KwMediaSessionService", "[handleAction] originKeycode: " + fromKeyCode + " keycode:" + action);

        if (!supportsMv()) {
            LogManager.warn("KwMediaSessionService", "[handleAction] do not supportMV, " + action);
            return;
        } else if (mediaSession == null) {
            LogManager.warn("KwMediaSessionService", "[handleAction] session is null, " + action);
            return;
        } else {
            try {
                boolean isActive = mediaSession.isActive();
                if (!isActive) {
                    LogManager.warn("KwMediaSessionService", "[handleAction] session is not active, " + action);
                    return;
                }
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "[handleAction] check isActive exception " + e.getMessage());
            }
        }
        // Every forwarded key uses this one broadcast action; keys differ only in the EXTRA
        // string.
        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        String callBackType = null;

        LogManager.info("KwMediaSessionService", "[handleAction] Received key code = " + action);

        // KEYCODE_HEADSETHOOK and KEYCODE_MEDIA_PLAY_PAUSE both become MEDIA_PLAY_PAUSE. Any code
        // not listed leaves callBackType null, and the broadcast is still sent with a null EXTRA.
        switch (action) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                callBackType = "MEDIA_STOP";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                callBackType = "MEDIA_PRE";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                callBackType = "MEDIA_NEXT";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                callBackType = "MEDIA_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                callBackType = "MEDIA_PLAY";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                callBackType = "MEDIA_PLAY_PAUSE";
                break;
            case KeyEvent.KEYCODE_MUTE:
                callBackType = "MEDIA_MUTE";
                break;
            default:
                break;
        }
        LogManager.info("KwMediaSessionService", "[handleAction] " + callBackType);

        intent.putExtra("EXTRA", callBackType);
        // Set to true on every broadcast sent from here.
        intent.putExtra("Hardware_MediaButton", true);
        sendBroadcast(intent);
    }

    /**
     * Receives controller commands for the session. lastMetadata records whether onPrepare has
     * published metadata since the last skip: skips clear it, onPrepare sets it, and onPlay runs
     * onPrepare first only while it is null.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Null until the first onPrepare that finds a current song, and null again after each
         * skip.
         */
        private MediaMetadataCompat lastMetadata;

        /**
         * The base handling runs first; then the provider gets the service, the command extras and
         * the session. The action name and the result receiver are not passed on.
         */
        @Override
        public void onCommand(String action, Bundle extras, ResultReceiver cb) {
            super.onCommand(action, extras, cb);
            MediaSessionHook playerAdapter = UiBridge.INSTANCE.getPlayerProvider();
            playerAdapter.onCommand(KwMediaSessionService.this, extras, mediaSession);
        }

        /**
         * Controllers may send queue edits because of the session flags, but these have no effect
         * here.
         */
        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {

        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {

        }

        /**
         * Custom actions are only logged.
         */
        @Override
        public void onCustomAction(String command, Bundle args) {
            LogManager.info("KwMediaSessionService", "[onCustomAction] action = " + command);

        }

        /**
         * Publishes full metadata with a cover download allowed. Nothing happens when ServiceHub
         * reports no current music, and the session keeps its earlier metadata. If getMetadata2
         * returns null, lastMetadata becomes null and nothing is sent.
         */
        @Override
        public void onPrepare() {
            LogManager.info("KwMediaSessionService", "准备播放,ServiceConnected:" + MainService.isServiceConnected());
            if (ServiceHub.getNetworkInfo().getCurrentMusic() == null) {
                return;
            }
            // A missing cover may arrive later through onAlbumArtLoaded and replace this metadata.
            lastMetadata = getMetadata2(true, true);
            if (mediaSession != null) {
                if (lastMetadata != null) {
                    try {
                        LogManager.info("KwMediaSessionService",
                                "METADATA_KEY_MEDIA_ID:" + lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                        + ",METADATA_KEY_ALBUM:" + lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                                        + ",METADATA_KEY_ARTIST:" + lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                                        + ",METADATA_KEY_TITLE:" + lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                                        + ",METADATA_KEY_ALBUM_ART_URI:" + lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                                        + ",APP_NAME:" + lastMetadata.getString("appName")
                                        + ",METADATA_KEY_ALBUM_ART:" + lastMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                                        + ",APP_LOGO:" + lastMetadata.getBitmap("appLogo"));
                        mediaSession.setMetadata(lastMetadata);

                    } catch (Exception e) {
                        LogManager.error("KwMediaSessionService", "onPrepare setMetadata exception " + e.getMessage());
                    }
                }
            }
        }

        /**
         * Clears lastMetadata, sends the next-track key, then republishes metadata for whatever
         * the player reports as current.
         */
        @Override
        public void onSkipToNext() {
            lastMetadata = null;
            LogManager.info("KwMediaSessionService", "下一首");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
            onPrepare();
        }

        /**
         * Same order as onSkipToNext, with the previous-track key.
         */
        @Override
        public void onSkipToPrevious() {
            lastMetadata = null;
            LogManager.info("KwMediaSessionService", "上一首");

            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            onPrepare();
        }

        /**
         * Maps the three standard repeat modes to the app's play-mode strings and ignores any
         * other value. The null check only decides whether to act; the session itself is not used.
         */
        @Override
        public void onSetRepeatMode(int repeatMode) {
            LogManager.info("KwMediaSessionService", "onSetRepeatMode:" + repeatMode);
            if (mediaSession != null) {
                try {
                    switch (repeatMode) {
                        case PlaybackStateCompat.REPEAT_MODE_ALL:
                            PlayerStateManager.getInstance().setPlayMode("MEDIA_CIRCLE");
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_ONE:
                            PlayerStateManager.getInstance().setPlayMode("MEDIA_ONE");
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_NONE:
                            PlayerStateManager.getInstance().setPlayMode("MEDIA_ORDER");
                            break;
                    }
                } catch (Exception e) {
                    LogManager.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
                }
            }
        }

        /**
         * Only SHUFFLE_MODE_ALL changes the play mode. Turning shuffle off, or any other value,
         * does nothing, so the previous mode stays until a repeat mode is set.
         */
        @Override
        public void onSetShuffleMode(int shuffleMode) {
            LogManager.info("KwMediaSessionService", "onSetShuffleMode:" + shuffleMode);
            if (mediaSession != null) {
                try {
                    switch (shuffleMode) {
                        case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                            PlayerStateManager.getInstance().setPlayMode("MEDIA_RANDOM");
                            break;
                    }
                } catch (Exception e) {
                    LogManager.error("KwMediaSessionService", "onSetShuffleMode exception " + e.getMessage());
                }
            }
        }

        /**
         * A null rating is logged and ignored; any other rating goes to MediaSessionHelper.
         */
        @Override
        public void onSetRating(RatingCompat rating) {
            if (rating == null) {
                LogManager.warn("KwMediaSessionService", "[onSetRating] rating is null");
                return;
            }
            MediaSessionHelper.INSTANCE.onSetRating(rating);

        }

        /**
         * The long position is cast to int before seeking.
         */
        @Override
        public void onSeekTo(long pos) {
            LogManager.info("KwMediaSessionService", "onSeekTo:" + pos);
            ServiceHub.getNetworkInfo().seek((int) pos);
        }

        /**
         * Makes sure metadata has been published since the last skip before the play key is sent.
         */
        @Override
        public void onPlay() {
            if (lastMetadata == null) {
                onPrepare();
            }
            LogManager.info("KwMediaSessionService", "开始播放");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PLAY);
        }

        @Override
        public void onPause() {
            LogManager.info("KwMediaSessionService", "onPause");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }

        /**
         * Only logs the key event. The base class then dispatches it, which can end in onPlay,
         * onPause or the other callbacks here, and from there in handleAction.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            LogManager.warn("KwMediaSessionService", "[onMediaButtonEvent] " + event);
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        /**
         * Forwards the stop key only.
         */
        @Override
        public void onStop() {
            LogManager.info("KwMediaSessionService", "onStop isActive:");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_STOP);
        }

        /**
         * Seeks 3000 ahead but reports FAST_FORWARDING at the position read before the seek. At
         * 10000, for example, the player seeks to 13000 while the state shows 10000.
         */
        @Override
        public void onFastForward() {
            LogManager.info("KwMediaSessionService", "onFastForward");
            int currentPos = ServiceHub.getNetworkInfo().getCurrentPos();
            ServiceHub.getNetworkInfo().seek(currentPos + 3000);
            updatePlaybackState(PlaybackStateCompat.STATE_FAST_FORWARDING, currentPos, false);
        }

        /**
         * Seeks 3000 back with no lower bound in this method, so at 1200 the target is -1800. The
         * state reports REWINDING at the position read before the seek.
         */
        @Override
        public void onRewind() {
            LogManager.info("KwMediaSessionService", "onRewind");
            int currentPos = ServiceHub.getNetworkInfo().getCurrentPos();
            ServiceHub.getNetworkInfo().seek(currentPos - 3000);
            updatePlaybackState(PlaybackStateCompat.STATE_REWINDING, currentPos, false);
        }
    }

    /**
     * Returns false only when audioOnly is false and an MV is playing; handleAction then drops
     * every key.
     */
    public boolean supportsMv() {
        return audioOnly || !MvFragment.isMvPlaying();
    }

    /**
     * Does nothing when a session already exists. Otherwise it creates and activates the session
     * with its callback, and sets the rating type from getRatingType when rating is enabled. The
     * session activity opens WelcomeActivity on the playing page. The token is handed to the
     * browser service before the first playback state and metadata are published; any exception is
     * logged.
     */
    public void initMediaSession() {
        LogManager.info("KwMediaSessionService", "[initMediaSession] mSession:" + mediaSession);
        if (mediaSession == null) {
            try {
                mediaSession = new MediaSessionCompat(this, "KwMediaSessionService");
                // Media buttons, transport controls and queue commands are all routed to
                // sessionCallback; media buttons arrive through onMediaButtonEvent.
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
                sessionCallback = new MediaSessionCallback();
                mediaSession.setCallback(sessionCallback);
                mediaSession.setActive(true);
                if (UiBridge.INSTANCE.getPlayerProvider().isRatingEnabled()) {
                    int type = getRatingType();
                    mediaSession.setRatingType(type);
                    LogManager.info("KwMediaSessionService", "initMediaSession setRatingType: " + type);
                }

                // The session reports repeat-all from the start, whatever the app's current play
                // mode, until setRepeatMode changes it.
                mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                Intent intent = new Intent(KwApp.getInstance().getApplicationContext(), WelcomeActivity.class);
                intent.setAction("cn.zenrevik.kwmusicauto.action.PAGE_OPERATION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("kuwo_key", "MediaSessionJump");
                intent.putExtra("key_page", "playing");
                intent.putExtra("open", true);

                // Request code 0; the flags come from the project's immutable-flag helper.
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(this, 0, intent, PendingIntentFlags.getImmutableFlag());
                mediaSession.setSessionActivity(pendingIntent);

                // Publishing the token lets connected browsers reach this session.
                setSessionToken(mediaSession.getSessionToken());
                // A fresh PlayerState is published as the initial playback state. Metadata is then
                // built with a bitmap and with download allowed.
                onPlayerStateChanged(new PlayerState());

                updateMetadataImage(true, true);
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "[initMediaSession] error:" + e.getMessage());
            }
        }
    }

    /**
     * MV player states bypass the provider and go through toPlaybackState; nothing is published
     * without a session.
     */
    public void onMvPlaybackStateChange(PlayerState.Status status, int currentPos) {
        if (mediaSession == null) {
            LogManager.warn("KwMediaSessionService", "[onMVPlaybackStateChange] mSession is null");
            return;

        }
        int playbackState = toPlaybackState(status);
        updatePlaybackState(playbackState, currentPos, true);

    }

    /**
     * Used for progress ticks: the provider picks the state code, and the buffer progress becomes
     * the position.
     */
    public void updatePlaybackStateQuiet(PlayerState playerState) {
        int playbackState = getStateCode(playerState);
        updatePlaybackState(playbackState, playerState.getBufferProgress(), false);
    }

    /**
     * Same computation as updatePlaybackStateQuiet; used for player state changes and for the
     * initial state in initMediaSession.
     */
    public void onPlayerStateChanged(PlayerState playerState) {
        int playbackState = getStateCode(playerState);
        updatePlaybackState(playbackState, playerState.getBufferProgress(), true);

    }

    /**
     * The provider decides which actions are allowed in each state. The update time is the current
     * elapsedRealtime with speed 1, so controllers can move the position forward from it until the
     * next update. Extras are replaced only when the provider returns a bundle; null keeps the
     * previous one in the shared builder. The builder is updated even without a session, but
     * nothing is sent.
     */
    private void updatePlaybackState(int state, int position, boolean log) {
        AppShell adapter = UiBridge.INSTANCE;
        long actionCode = adapter.getPlayerProvider().getPlaybackActions(state);
        playbackStateBuilder.setActions(actionCode);
        playbackStateBuilder.setState(state, position, 1.F, SystemClock.elapsedRealtime());
        Bundle customExtra = adapter.getPlayerProvider().getPlaybackExtras();
        if(customExtra != null){
            playbackStateBuilder.setExtras(customExtra);
        }

        if (this.mediaSession != null) {
            try {
                this.mediaSession.setPlaybackState(playbackStateBuilder.build());
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "onPlaybackStateChange setPlaybackState exception " + e.getMessage());
            }
        }
    }

    /**
     * The callback is cleared before release so that no further commands reach
     * MediaSessionCallback. The field is set to null even if release throws, so initMediaSession
     * can create a new session later.
     */
    public void releaseMediaSession() {
        if (this.mediaSession != null) {
            LogManager.info("KwMediaSessionService", "release");
            try {
                this.mediaSession.setCallback(null);
                this.mediaSession.release();
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "release exception " + e.getMessage());
            }

            this.mediaSession = null;
        }
    }

    /**
     * Ignored without a session. While the session is inactive, handleAction drops every key.
     */
    public void setActive(boolean active) {
        LogManager.info("KwMediaSessionService", "setActive active:" + active);
        if (this.mediaSession != null) {
            try {
                this.mediaSession.setActive(active);
            } catch (Exception e) {
                LogManager.error("KwMediaSessionService", "setActive exception " + e.getMessage());
            }
        }
    }

    /**
     * Builds and publishes metadata: putBitmap decides whether album art is included, and
     * loadBitmap decides whether a missing cover may be downloaded. Null metadata, as when there
     * is no play content, leaves the session unchanged. The log line runs even without a session.
     */
    public void updateMetadataImage(boolean putBitmap, boolean loadBitmap) {
        LogManager.debug("KwMediaSessionService", "updateMediaSessionMetadataImage()-putImage:" + putBitmap + " downloadImage:" + loadBitmap);
        MediaMetadataCompat mediaMetadataCompat = getMetadata2(putBitmap, loadBitmap);
        if (mediaMetadataCompat == null) {
            LogManager.debug("KwMediaSessionService", "updateMediaSessionMetadataImage()- mediaMetadataCompat is null");
            return;
        }
        try {
            if (this.mediaSession != null) {
                this.mediaSession.setMetadata(mediaMetadataCompat);
            }
            LogManager.info("KwMediaSessionService", "METADATA_KEY_MEDIA_ID:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    + ",METADATA_KEY_ALBUM:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    + ",METADATA_KEY_ARTIST:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                    + ",METADATA_KEY_TITLE:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    + ",METADATA_KEY_DURATION:" + mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    + ",METADATA_KEY_ALBUM_ART_URI:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                    + ",APP_NAME:" + mediaMetadataCompat.getString("appName")
                    + ",METADATA_KEY_ALBUM_ART:" + mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                    + ",APP_LOGO:" + mediaMetadataCompat.getBitmap("appLogo"));
        } catch (Exception e) {
            LogManager.errorWithThrowable("KwMediaSessionService", "updateMediaSessionMetadata(loadBitmap)-e:", e);
        }

    }

    /**
     * Maps MV player statuses to fixed integer codes: buffering gives 6, playing gives 3, failed,
     * stop, init and pause all give 2, and anything else gives 0.
     */
    public static int toPlaybackState(PlayerState.Status state) {
        switch (state) {
            case BUFFERING:
                return 6;

            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                return 2;
            case PLAYING:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Chooses where the metadata comes from. With audioOnly set and an MV fragment on top, the MV
     * track wins. Otherwise null is returned when there is no play content. Any other result
     * carries the app name, the logo and whatever the provider fills in, followed by fields chosen
     * by content type.
     */
    public MediaMetadataCompat getMetadata2(boolean putBitmap, boolean forceDownloadBitmap) {
        if (audioOnly) {
            Fragment topFragment = NavControllerProxy.getTopFragment();

            if (topFragment instanceof MvFragment) {
                return getMvMetadata((MvFragment) topFragment, putBitmap, forceDownloadBitmap);
            }
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent currentPlayContent = playerState.getContent();
        // Returning null here makes updateQueue, onPrepare and updateMetadataImage skip
        // publishing.
        if (currentPlayContent == null) {
            LogManager.warn("KwMediaSessionService", "[getMetadata()]-error: currentPlayContent is null");
            return null;
        }
        LogManager.debug("KwMediaSessionService", "[getMetadata()]-putBitmap:" + putBitmap + ", downloadBitmap:" + forceDownloadBitmap + ", currentPlayContent.type:" + currentPlayContent.contentType);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("appName", appName);
        builder.putBitmap("appLogo", MediaDisplayImageManager.INSTANCE.getDefaultDisplayBitmap());
        AppShell adapter = UiBridge.INSTANCE;
        // The provider writes first, so any key it sets is overwritten by the content-specific
        // puts below.
        adapter.getPlayerProvider().fillMetadata(builder);
        switch (currentPlayContent.contentType) {
            case 1:
            case 3:
            case 8: {
                Music nowMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
                if (nowMusic != null) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + nowMusic.rid);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, nowMusic.album);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, nowMusic.artist);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, nowMusic.name);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, nowMusic.name);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, nowMusic.name);

                    // The provider's URL wins, and the song's own image URL is used only when the
                    // provider's is empty. The bitmap itself is fetched from the player's local
                    // cover path, not from this URL.
                    String imageUri = adapter.getPlayerProvider().getSendImageUrl(nowMusic);
                    LogManager.info("KwMediaSessionService", "[getMetadata()]- music:" + nowMusic.name + " sendUrl:" + imageUri + " music.imageUrl:" + nowMusic.imageUrl);

                    if (TextUtils.isEmpty(imageUri)) {
                        imageUri = nowMusic.imageUrl;
                    }
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUri);
                    if (putBitmap) {
                        fetchAlbumArt(playerState.getCoverLocalPath(), builder, forceDownloadBitmap);
                    }
                    // Duration comes from the player here, not from the song record as in the
                    // case-7 branch.
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ServiceHub.getNetworkInfo().getDuration());
                    // 判断是否支持歌曲收藏
                    if (adapter.getPlayerProvider().isRatingEnabled()) {
                        try {
                            MediaSessionCompat session = mediaSession;
                            // A song that can be liked gets a heart value and the heart rating
                            // type only when a user is logged in; with no user, neither the
                            // metadata rating nor the session's rating type is touched. A song
                            // that cannot be liked resets the session rating type to none.
                            boolean isSupport = MusicListUtils.canLikeMusic(nowMusic);
                            if (isSupport) {
                                int existUser = getRatingType();
                                // A heart rating is only sent when a user is logged in, and it
                                // reflects the song's favourite state (PlayerState.isLiked).
                                if (existUser == 1) {
                                    builder.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(playerState.isLiked()));
                                    if (session != null) {
                                        session.setRatingType(existUser);
                                        LogManager.info("KwMediaSessionService", "setRatingType: " + existUser);
                                    }
                                }
                            } else {
                                if (session != null) {
                                    session.setRatingType(RatingCompat.RATING_NONE);
                                    LogManager.info("KwMediaSessionService", "isSupportFavorite setRatingType RATING_NONE");
                                }
                            }
                        } catch (Exception e) {
                            LogManager.errorWithThrowable("KwMediaSessionService", "setRating-e:", e);
                        }
                    }
                }
                break;
            }
            // Fields come from PlayerState instead of a song: position as media id, title as
            // album, slogan as artist, and app name as title. Duration is the current song's
            // duration times 1000, so 30 gives 30000, or 0 when no song is current.
            case 7: {
                LogManager.debug("KwMediaSessionService", "[getMetadata()]-TYPE_AUDIO_AD-title:" + playerState.getAppName());
                String imageUri = playerState.getCoverUrl();
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + playerState.getPosition());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playerState.getTitle());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playerState.getSlogan());
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, playerState.getAppName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerState.getAppName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playerState.getAppName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUri);
                Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
                long duration = music == null ? 0L : music.duration * 1000L;
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
                if (putBitmap) {
                    fetchAlbumArt(playerState.getCoverLocalPath(), builder, forceDownloadBitmap);
                }
                break;
            }
            case 4: {
                BookBean currentBook = IxroVikPlayHelper.getInstance().getCurrentBook();
                ChapterBean nowPlayChapter = PlayHelper.getInstance().getCurrentChapter();
                // The chapter list and the current chapter must both be present; otherwise only
                // the common fields are returned, without duration or cover.
                if (PlayHelper.getInstance().getChapterList() == null || nowPlayChapter == null) {
                    return builder.build();
                }
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + nowPlayChapter.mRid);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, nowPlayChapter.mBookName);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, nowPlayChapter.mArtist);
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, nowPlayChapter.mName);
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, nowPlayChapter.mName);
                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, nowPlayChapter.mName);

                // 封面优先用当前书籍的图片，没有时用章节的图片
                String coverImgUrl = null;
                if (currentBook != null) {
                    coverImgUrl = currentBook.mImgUrl;
                }
                if (TextUtils.isEmpty(coverImgUrl)) {
                    coverImgUrl = nowPlayChapter.mImgUrl;
                }
                if (!TextUtils.isEmpty(coverImgUrl)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, coverImgUrl);
                } else {
                    LogManager.debug("KwMediaSessionService", "book image url is null, nowPlayChapter book Id: " + nowPlayChapter.mBookId + ", nowPlayChapter rid: " + nowPlayChapter.mRid);
                }

                if (putBitmap) {
                    fetchAlbumArt(playerState.getCoverLocalPath(), builder, forceDownloadBitmap);
                }
                // The duration is read from IxroVikPlayHelper, while the chapter comes from
                // PlayHelper.
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, IxroVikPlayHelper.getInstance().getDuration());
                break;
            }
            // With no FM content, only the common fields are sent. The content name fills both
            // album and artist, and the file manager's channel id fills genre, title and display
            // title.
            case 5: {
                FMContent fmContent = ServiceHub.getNetworkState().getCurrentContent();
                if (fmContent != null) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, fmContent.getContentId());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, fmContent.getName());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, fmContent.getName());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, ServiceLocator.getFileMgr().getChannelId());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, ServiceLocator.getFileMgr().getChannelId());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, ServiceLocator.getFileMgr().getChannelId());

                }
                break;
            }
            default:
                break;
        }
        return builder.build();
    }

    /**
     * Delegates entirely to the provider.
     */
    public static int getStateCode(PlayerState playerState) {
        AppShell adapter = UiBridge.INSTANCE;
        return adapter.getPlayerProvider().getPlaybackStateCode(playerState);

    }

    /**
     * Returns a fixed action mask for state codes 1, 2 and 3, and another for any other value,
     * then ORs in 128 when heart rating is supported. For example, state 2 gives 1077, or 1205
     * with heart rating; state 3 gives 1403, or 1531.
     */
    public static long getActionCode(int state) {
        long rs;
        switch (state) {
            case 1:
                rs = 1078L;
                break;
            case 2:
                rs = 1077L;
                break;
            case 3:
                rs = 1403L;
                break;
            default:
                rs = 1591L;
                break;
        }
        if (MediaSessionHelper.INSTANCE.supportsHeartRating()) {
            rs |= 128L;
        }
        return rs;
    }

    /**
     * Returns null until onCreate has run; onDestroy does not clear it.
     */
    public static KwMediaSessionService getInstance() {
        return instance;
    }

    /**
     * Called from setRepeatMode for every play mode except 3. Maps 0 to 1 and 2 to 2; 1 and any
     * other value map to 0.
     */
    private int toMediaRepeatMode(int shuffleMode) {
        int rs;
        switch (shuffleMode) {
            case 0:
                rs = 1;
                break;
            case 1:
            default:
                rs = 0;
                break;
            case 2:
                rs = 2;
                break;
        }
        return rs;
    }

    /**
     * Heart rating when a local user session exists, none otherwise. It is read on every call, so
     * the result follows login changes.
     */
    private int getRatingType() {
        int ratingType = RatingCompat.RATING_NONE;
        if (UserInfoHelper.hasLocalSession()) {
            ratingType = RatingCompat.RATING_HEART;
        }
        return ratingType;
    }
}
