/*
 * Exposes the app's playback to external media controllers through a MediaSessionCompat inside a
 * browser service. Controller commands and hardware media keys arrive in MediaSessionCallback and
 * are forwarded to the PlayerController, PlayerEngine, PlayListManager and PlayModeManager
 * singletons. Listeners registered on those singletons in onCreate push playlist, current item,
 * play mode, rating, lyric and progress changes back into the session as queue, metadata and
 * playback state. The fields currentBean, playbackPosition and metadataStale carry the current
 * item between those listeners. Holding next or previous becomes stepped seeking through two
 * runnables posted on a handler, and releasing the key either skips or applies the accumulated
 * seek position.
 */
package cn.zenrevik.kwmusiccar.player;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import cn.zenrevik.kwmusiccar.b0.LiveState;
import cn.zenrevik.kwmusiccar.b0.PlayListManager;
import cn.zenrevik.kwmusiccar.b0.PlayModeCallbacks;
import cn.zenrevik.kwmusiccar.b0.PlayModeManager;
import cn.zenrevik.kwmusiccar.play.PlayerController;
import cn.zenrevik.kwmusiccar.play.PlayerEngine;
import cn.zenrevik.kwmusiccar.remote.bean.MediaBean;
import cn.zenrevik.kwmusiccar.remote.listener.ISearchListener;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.CarModeUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;
import cn.zenrevik.kwmusiccar.y.AudioFocusManager;

import java.util.ArrayList;
import java.util.List;

public class MediaPlaybackService extends MediaBrowserServiceCompat {

    private static final String TAG = "MediaPlaybackService";
    /**
     * Twice the system long-press timeout; a next or previous key must stay down this long before
     * it counts as a long press. For example, a 500 ms system timeout gives 1000 ms.
     */
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout() * 2;
    /**
     * Created in onCreate; the listeners below check it for null because they are registered
     * before it exists.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Holds the duration last published in metadata by updateProgress, not the playback position;
     * the lyric and rating handlers reuse it so that a metadata rebuild keeps the track length.
     */
    private long playbackPosition = 0;
    /**
     * Item whose metadata the session shows; set by updateCurrentItem and read by the rating,
     * lyric and progress handlers. Null until a valid index has been loaded.
     */
    private MediaBean currentBean;
    /**
     * Set when the current index changes, because updateCurrentItem publishes metadata with a zero
     * duration; the next progress tick while playing republishes it with the real duration and
     * clears the flag.
     */
    private boolean metadataStale;
    /**
     * Elapsed-realtime stamps of the last accepted previous and next skips, used for the
     * one-second debounce in skipToPreviousMedia and skipToNextMedia.
     */
    private long lastPrevTime;
    private long lastNextTime;

    /**
     * Mirrors play mode changes from PlayModeManager into the session's repeat and shuffle modes.
     */
    private final PlayModeCallbacks.PlayModeChangeListener playModeListener =
            new PlayModeCallbacks.PlayModeChangeListener() {
                @Override
                public void onPlayModeChanged(String channel, int mode) {
                    updatePlayMode(mode);
                }

                @Override
                public void onModeSync() {

                }
            };
    /**
     * Keeps the session queue and metadata in step with PlayListManager: a list change rebuilds
     * the whole queue, and an index change reloads the current item.
     */
    private final PlayListManager.PlayIndexListener playListListener =
            new PlayListManager.PlayIndexListener() {

                @Override
                public void onListChanged(String channel, List<MediaBean> playList) {
                    Logger2.info(TAG, "onListChanged");
                    updateQueue();
                }

                @Override
                public void onIndexChanged(String channel, int playIndex) {
                    Logger2.info(TAG, "onIndexChanged : pkgName : " + channel + ", index : " + playIndex);
                    updateCurrentItem(playIndex);
                    // Set after the reload so that the next progress update while playing adds the
                    // real duration.
                    metadataStale = true;
                }

                @Override
                public void onPageNeedChange(String channel, String pageTitle) {

                }
            };

    /**
     * Applies like changes reported by PlayListManager to the heart rating; the index argument is
     * only logged, so the change always lands on currentBean.
     */
    private final PlayListManager.LikeChangeListener likeListener = new PlayListManager.LikeChangeListener() {
        @Override
        public void onLikeReceive(String channel, int index, boolean isLike) {
            Logger2.info(TAG, "onLikeReceive: " + index);
            updateRating(isLike);
        }

        @Override
        public void onLikeUpdated(String channel, int index, boolean isLike) {

        }
    };

    private MediaSessionCallback callback;

    /**
     * Receives transport controls and media buttons from controllers. Most commands are dropped
     * while CarModeUtils reports car mode, and skips and media keys also require audio focus.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            Logger2.info(TAG, "onPlayFromUri " + uri);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            //currently we only support heart rating
            Logger2.info(TAG, "onSetRating " + rating + ", hasHeart " + rating.hasHeart());
            // This uses the index of the bean last set by updateCurrentItem. If no item has been
            // loaded yet, currentBean is null and the rating is ignored.
            if (currentBean == null) {
                return;
            }
            PlayListManager.getInstance()
                    .setLiked(currentBean.getItemIndex(), rating.hasHeart(), false);
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            Logger2.debug(TAG, "onSetRepeatMode " + repeatMode);
            // Controller repeat modes map onto play mode codes: all becomes 0 and one becomes 1.
            // Other repeat modes are ignored, so turning repeat off from a controller changes
            // nothing.
            if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                PlayModeManager.getInstance().setPlayMode(AppContext.getContext(), "", 0);
            } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
                PlayModeManager.getInstance().setPlayMode(AppContext.getContext(), "", 1);
            }
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            Logger2.debug(TAG, "onSetShuffleMode " + shuffleMode);
            // Only shuffle-all is mapped, to play mode 2; switching shuffle off from a controller
            // leaves the mode as it is.
            if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
                PlayModeManager.getInstance().setPlayMode(AppContext.getContext(), "", 2);
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Logger2.info(TAG, "onPlayFromSearch " + query);
            // Search runs in the foreground unless either extra flag is explicitly false; both
            // default to true, so missing extras or missing keys keep it in the foreground.
            boolean foreground = true;
            if (extras != null) {
                boolean play_foreground = extras.getBoolean("play_foreground", true);
                boolean foreground_flag = extras.getBoolean("foreground_flag", true);
                foreground = play_foreground && foreground_flag;
            }
            try {
                // Every registered search listener receives the query with 1 for foreground or 0
                // otherwise. Because the catch sits outside the loop, an exception from one
                // listener stops delivery to the listeners after it.
                List<ISearchListener> listeners = PlayListManager.getInstance().getSearchListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).doSearch(foreground ? 1L : 0L, query);
                }
            } catch (RemoteException e) {
                Logger2.error(TAG, "  onPlayFromSearch = " + e.getMessage());
            } catch (Exception e) {
                Logger2.error(TAG, "  onPlayFromSearch 2 = " + e.getMessage());
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Logger2.info(TAG, "onPlayFromMediaId " + mediaId);
            // Finds the first playlist entry whose item id equals mediaId and plays it by
            // position; an unknown id or an empty list does nothing. A missing or empty pkgName
            // extra is passed on as an empty string.
            List<MediaBean> playList = PlayListManager.getInstance().getPlayList();
            if (! playList.isEmpty()) {
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).getItemId().equals(mediaId)) {
                        String pkg = null;
                        if (extras != null) {
                            pkg = extras.getString("pkgName");
                        }
                        PlayListManager.getInstance().playFromIndex(TextUtils.isEmpty(pkg) ? "" : pkg, i);
                        break;
                    }
                }
            }
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            Logger2.info(TAG, "onSkipToQueueItem " + queueId);
        }

        @Override
        public void onPlay() {
            boolean hasAudioFocus = PlayerController.getInstance().hasAudioFocus();
            Logger2.info(TAG, "onPlay has audio focus " + hasAudioFocus);

            String channel = PackageUtils.getMusicPlatformName(AppContext.getContext());
            Logger2.info(TAG, "MediaButtonAudioFocus channel: " + channel);
            // For the two platform names checked here, play always proceeds: audio focus is
            // requested first if it is missing, and car mode is not consulted.
            if ("fca".equalsIgnoreCase(channel) || "volvo".equalsIgnoreCase(channel)) {
                if (hasAudioFocus) {
                    PlayerController.getInstance().play();
                } else {
                    PlayerController.getInstance().requestAudioFocus();
                    PlayerController.getInstance().play();
                }

                return;
            }

            // On any other platform, play is ignored without audio focus or in car mode; focus is
            // never requested on this path.
            if (!hasAudioFocus) {
                return;
            }
            if (CarModeUtils.isCarMode()) {
                return;
            }
            PlayerController.getInstance().play();
        }

        @Override
        public void onPause() {
            Logger2.info(TAG, "onPause");
            // Pause needs no audio focus, only that car mode is off.
            if (CarModeUtils.isCarMode()) {
                return;
            }
            PlayerController.getInstance().pause();
        }

        @Override
        public void onStop() {
            Logger2.info(TAG, "onStop");
            if (CarModeUtils.isCarMode()) {
                // 汽车模式下,拦截stop事件
                return;
            }

            // Stops playback and deactivates the session so controllers no longer treat it as the
            // active player.
            PlayerController.getInstance().stopPlayback(true);
            mediaSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            Logger2.info(TAG, "onSkipToNext ");
            if (CarModeUtils.isCarMode()) {
                // 汽车模式下,拦截next事件
                return;
            }

            skipToNextMedia();
        }

        /**
         * Shared by the transport skip command and a short press of the next key.
         */
        public void skipToNextMedia() {
            // Debounce: a call within 1000 ms of the last accepted one is dropped. For example,
            // after a skip accepted at 5000 ms, a call at 5800 ms is ignored and one at 6001 ms is
            // accepted. The stamp is taken before the focus check, so a call rejected for missing
            // focus still opens a new window.
            if (SystemClock.elapsedRealtime() - lastNextTime <= 1000) {
                return;
            }
            lastNextTime = SystemClock.elapsedRealtime();

            Logger2.info(TAG, " onSkipToNextMedia ");
            boolean hasAudioFocus = PlayerController.getInstance().hasAudioFocus();
            Logger2.info(TAG, "onPlay has audio focus " + hasAudioFocus);
            if (! hasAudioFocus) {
                return;
            }
            PlayListManager.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            Logger2.info(TAG, "onSkipToPrevious");
            if (CarModeUtils.isCarMode()) {
                return;
            }
            skipToPreviousMedia();
        }

        /**
         * Same debounce and focus rules as skipToNextMedia, with its own timestamp so next and
         * previous do not block each other.
         */
        public void skipToPreviousMedia() {
            if (SystemClock.elapsedRealtime() - lastPrevTime <= 1000) {
                return;
            }
            lastPrevTime = SystemClock.elapsedRealtime();

            Logger2.info(TAG, " onSkipToPreviousMedia");
            boolean hasAudioFocus = PlayerController.getInstance().hasAudioFocus();
            Logger2.info(TAG, "onPlay has audio focus " + hasAudioFocus);
            if (! hasAudioFocus) {
                return;
            }
            PlayListManager.getInstance().previous();
        }

        @Override
        public void onSeekTo(long pos) {
            Logger2.info(TAG, "onSeekTo pos: " + pos);
            // Seeks directly on the engine, without the car mode or focus checks used by the other
            // commands.
            PlayerEngine.getInstance().seekTo(pos);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            Logger2.info(TAG, "onMediaButtonEvent " + event);
            // An intent without a key event is reported as unhandled.
            if (event == null) {
                return false;
            }
            Logger2.info(TAG, "ignore Media Button channel: " + PackageUtils.getMusicPlatformName(AppContext.getContext()));

            // In car mode keys are reported as unhandled rather than acted on.
            if (CarModeUtils.isCarMode()) {
                return false;
            }
            boolean hasAudioFocus = PlayerController.getInstance().hasAudioFocus();
            Logger2.info(TAG, "onMediaButtonEvent has audio focus " + hasAudioFocus);
            // Without focus every key is reported as unhandled, but a release of next or previous
            // still clears the seeking flag and the long-press state, so a hold begun earlier does
            // not leave seeking switched on.
            if (!hasAudioFocus) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) && event.getAction() == KeyEvent.ACTION_UP) {
                    PlayerController.getInstance().setSeeking(false);
                    isLongPress = false;
                }
                return false;
            }
            int keyCode = event.getKeyCode();
            // Play, pause and play/pause act on key down only and still consume the up event, so
            // one press is never handled twice.
            boolean isActionDown = (event.getAction() == KeyEvent.ACTION_DOWN);
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (isActionDown) {
                        Logger2.info(TAG, " onMediaButtonEvent KEYCODE_MEDIA_PLAY_PAUSE ");
                        PlayerController.getInstance().togglePlayPause();
                    }

                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Logger2.info(TAG, " onMediaButtonEvent KEYCODE_MEDIA_PLAY ");
                    if (isActionDown) {
                        onPlay();
                    }

                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (isActionDown) {
                        Logger2.info(TAG, " onMediaButtonEvent KEYCODE_MEDIA_PAUSE ");
                        onPause();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // Key down only schedules a long-press check; the choice between skipping and
                    // seeking is made on key up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger2.info(TAG, "KEYCODE_MEDIA_NEXT -> ACTION_DOWN isLongPress: "
                                + isLongPress + ", time: " + SystemClock.elapsedRealtime());
                        checkForLongPress(keyCode);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        Logger2.info(TAG, "KEYCODE_MEDIA_NEXT -> ACTION_UP isLongPress: "
                                + isLongPress + ", mSeekPosition: " + seekPosition);
                        // Cancels pending confirm and continue tasks first, so no further seek
                        // steps run. A release before the confirm task fired leaves isLongPress
                        // false and becomes a normal debounced skip; after a long press, the
                        // accumulated seekPosition is applied and playback resumes if it was
                        // paused.
                        removeLongPressCheck();
                        if (!isLongPress) {
                            skipToNextMedia();
                        } else {
                            PlayerEngine.getInstance().seekTo(seekPosition);
                            if (! PlayerController.getInstance().isPlaying()) {
                                PlayerController.getInstance().play();
                            }
                        }
                        // Both paths end seeking and reset the long-press flag for the next press.
                        PlayerController.getInstance().setSeeking(false);
                        isLongPress = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // Mirrors the next key, stepping backwards and falling back to a
                    // previous-track skip.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger2.info(TAG, "KEYCODE_MEDIA_PREVIOUS -> ACTION_DOWN isLongPress: "
                                + isLongPress + ", time: " + SystemClock.elapsedRealtime());
                        checkForLongPress(keyCode);
                    } else if(event.getAction() == KeyEvent.ACTION_UP) {
                        Logger2.info(TAG, "KEYCODE_MEDIA_PREVIOUS -> ACTION_UP isLongPress: "
                                + isLongPress + ", mSeekPosition: " + seekPosition);
                        removeLongPressCheck();
                        if (!isLongPress) {
                            skipToPreviousMedia();
                        } else {
                            PlayerEngine.getInstance().seekTo(seekPosition);
                            if (! PlayerController.getInstance().isPlaying()) {
                                PlayerController.getInstance().play();
                            }
                        }
                        PlayerController.getInstance().setSeeking(false);
                        isLongPress = false;
                    }
                    return true;
            }

            // Other key codes go to the library's default handling.
            return super.onMediaButtonEvent(mediaButtonIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(TAG, "onCreate");

        ForegroundHelper.startForeground(this, 333);

        // Listeners are registered before the session exists; updatePlayMode and updateCurrentItem
        // return early on a null session, and onCreate pushes the initial mode, queue and item
        // itself afterwards.
        PlayerController.getInstance().addListener(playerListener);
        PlayListManager.getInstance().addListener(playListListener);
        PlayListManager.getInstance().addListener(likeListener);
        PlayListManager.getInstance().addListener(titleListener);
        PlayModeManager.getInstance().addListener(playModeListener);

        // The audio focus listener, which ties session activity to focus gain and loss, is added
        // only when the platform name starts with this prefix.
        if (PackageUtils.getMusicPlatformName(AppContext.getContext()).startsWith("fca")) {
            Logger2.info(TAG, "add focus change listener for FCA");
            AudioFocusManager.getInstance().addListener(audioFocusListener);
        }

        // Start a new MediaSession
        mediaSession = new MediaSessionCompat(this, "MusicService");
        callback = new MediaSessionCallback();
        mediaSession.setCallback(callback);
        // Lets the session receive media buttons, transport controls and queue commands.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        updatePlayMode(PlayModeManager.getInstance().getPlayMode());

        // The token is published after the callback and flags are set, so connecting browsers get
        // a fully configured session.
        setSessionToken(mediaSession.getSessionToken());

        // Seeds the queue and the current item from playlist state that existed before any
        // listener fired.
        updateQueue();
        updateCurrentItem(PlayListManager.getInstance().getCurrentIndex());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerController.getInstance().removeListener(playerListener);
        PlayListManager.getInstance().removeListener(playListListener);
        PlayListManager.getInstance().removeListener(likeListener);
        PlayModeManager.getInstance().removeListener(playModeListener);
        PlayListManager.getInstance().removeListener(titleListener);

        // Publishes STATE_NONE before release so connected controllers see playback end.
        mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0));
        mediaSession.release();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        Logger2.info(TAG, "onGetRoot ");
        // Every browser connection resets the published state to none until the next player event
        // or progress tick sets it again. All clients get the same root id, whatever their
        // package.
        mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0));
        return new MediaBrowserServiceCompat.BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger2.info(TAG, "onLoadChildren ");
        // The parentId is not examined: the whole play list is returned as one flat level of
        // playable items.
        List<MediaBean> beans = PlayListManager.getInstance().getPlayList();

        // With an empty playlist an empty list is sent, so the client still gets a reply.
        if (beans.isEmpty()) {
            result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
            return;
        }

        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaBean bean : beans) {
            items.add(toMediaItem(bean));
        }

        result.sendResult(items);
    }

    @Override
    public void onSearch(@NonNull String query, Bundle extras, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * Handles no messages of its own; it only runs the long-press runnables on the looper of the
     * thread that created the service.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Shows the current lyric line as the title: it overwrites currentBean's title and republishes
     * metadata with the stored duration. Empty lyrics are ignored.
     */
    private final PlayListManager.LyricChangeListener titleListener = new PlayListManager.LyricChangeListener() {
        @Override
        public void onLyricChanged(long startTime, String lyric) {
            if (mediaSession != null && currentBean != null && lyric.length() != 0) {
                currentBean.setItemTitle(lyric);
                mediaSession.setMetadata(buildMetadata(currentBean, playbackPosition));
            }
        }
    };
    /**
     * Translates player events into session playback state; each handler returns early while the
     * session does not yet exist.
     */
    private final PlayerController.PlayerListener playerListener = new PlayerController.PlayerListener() {
        @Override
        public void play(boolean playWhenReady) {
            if (mediaSession == null) {
                return;
            }

            // Starting playback reactivates a session that a stop or a focus loss had deactivated.
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }

            int state = playWhenReady ? PlaybackStateCompat.STATE_PLAYING
                    : PlaybackStateCompat.STATE_PAUSED;
            mediaSession.setPlaybackState(
                    buildPlaybackState(state, PlayerController.getInstance().getPosition()));
        }

        @Override
        public void onStop() {
            if (mediaSession == null) {
                return;
            }
            mediaSession.setPlaybackState(
                    buildPlaybackState(
                            PlaybackStateCompat.STATE_STOPPED, PlayerController.getInstance().getPosition()));
            mediaSession.setActive(false);
        }

        @Override
        public void onError(int errorCode, String error) {
            Logger2.info(TAG, "onError: " + errorCode);
            if (mediaSession == null) {
                return;
            }
            // Two specific error codes leave the state untouched; any other code publishes
            // STATE_ERROR with position 0.
            if (errorCode != 15003 && errorCode != 15004) {
                mediaSession.setPlaybackState(
                        buildPlaybackState(PlaybackStateCompat.STATE_ERROR, 0));
            }
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void updateProgress(long currentPosition, long duration) {
            if (mediaSession == null) {
                return;
            }
            // Progress is published only while playing, so ticks while paused leave the last
            // paused state in place.
            if (PlayerController.getInstance().isPlaying()) {
                if (! mediaSession.isActive()) {
                    mediaSession.setActive(true);
                }
                // Runs once per index change: the duration is now known, so metadata is rebuilt
                // with it, and the duration is stored in playbackPosition for later rebuilds.
                if (metadataStale) {
                    playbackPosition = duration;
                    mediaSession.setMetadata(buildMetadata(currentBean, duration));
                    metadataStale = false;
                }
                mediaSession.setPlaybackState(buildPlaybackState(
                        PlaybackStateCompat.STATE_PLAYING, currentPosition));
            }
        }

        @Override
        public void onCompletion() {

        }

    };

    /**
     * Reacts only to permanent loss and full gain; transient losses and ducking leave the
     * session's active state unchanged.
     */
    private AudioFocusManager.AudioFocusChangeListener audioFocusListener = new AudioFocusManager.AudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    mediaSession.setActive(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    mediaSession.setActive(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the bean at index and publishes it with duration 0, which metadataStale later
     * corrects. Songs allow heart ratings and other types none. If the bean is null, currentBean
     * becomes null while the old metadata stays; exceptions are logged and swallowed.
     */
    private void updateCurrentItem(int index) {
        if (mediaSession == null) {
            return;
        }
        try {
            currentBean = PlayListManager.getInstance().getMediaBean(index);
            if (currentBean != null) {
                mediaSession.setMetadata(buildMetadata(currentBean, 0));
                if ("song".equals(currentBean.getItemType())) {
                    mediaSession.setRatingType(RatingCompat.RATING_HEART);
                } else {
                    mediaSession.setRatingType(RatingCompat.RATING_NONE);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "  " + e.getMessage());
        }
    }

    /**
     * Maps play mode codes to session modes: 1 is repeat one without shuffle, and 2 is repeat all
     * with shuffle all. Any other code, including the 0 set by a repeat-all request, reports
     * repeat or shuffle as invalid when PlayModeManager says the feature is off; otherwise repeat
     * is all and shuffle is none. For example, code 0 with repeat on and shuffle off gives
     * REPEAT_MODE_ALL and SHUFFLE_MODE_INVALID.
     */
    private void updatePlayMode(int playMode) {
        Logger2.info(TAG, "updatePlayMode " + playMode + ", mSession: " + mediaSession);
        if (mediaSession == null) {
            return;
        }
        if (playMode == 1) {
            mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
            mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
        } else if (playMode == 2) {
            mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
            mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
        } else {
            if (!PlayModeManager.getInstance().isShuffle()) {
                mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_INVALID);
            } else {
                mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
            }
            if (!PlayModeManager.getInstance().isRepeat()) {
                mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_INVALID);
            } else {
                mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
            }
        }
    }

    /**
     * Speed 1.0 with the current elapsed-realtime stamp lets controllers extrapolate the position
     * between updates. The action mask comes from the player's current playing state, not from the
     * state argument.
     */
    private PlaybackStateCompat buildPlaybackState(int state, long position) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(buildPlaybackActions(PlayerController.getInstance().isPlaying()));
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        return stateBuilder.build();
    }

    /**
     * Advertises a fixed set of transport, rating, seek, media-id and search actions; repeat and
     * shuffle controls are offered only when PlayModeManager reports those features.
     */
    private long buildPlaybackActions(boolean isPlaying) {
        long actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SET_RATING
                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        if (PlayModeManager.getInstance().isRepeat()) {
            actions |= PlaybackStateCompat.ACTION_SET_REPEAT_MODE;
        }
        if (PlayModeManager.getInstance().isShuffle()) {
            actions |= PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
        }
        if (isPlaying) {
            actions |= (PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE);
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    /**
     * Rebuilds the whole session queue from the play list in order, then reapplies the play mode.
     * Queue ids come from each description's hashCode, and onSkipToQueueItem only logs them. On
     * any exception the error is logged and the previous queue stays.
     */
    private void updateQueue() {
        try {
            List<MediaSessionCompat.QueueItem> list = new ArrayList<>();
            for (MediaBean bean : PlayListManager.getInstance().getPlayList()) {
                MediaDescriptionCompat descriptionCompat = toMediaItem(bean).getDescription();
                list.add(new MediaSessionCompat.QueueItem(descriptionCompat, descriptionCompat.hashCode()));
            }
            mediaSession.setQueue(list);
            updatePlayMode(PlayModeManager.getInstance().getPlayMode());
        } catch (Exception e) {
            Logger2.error(TAG, " message sendPlayListChange = " + e.getMessage());
        }
    }

    /**
     * Songs carry a heart rating from the hot extra, which counts as liked only when it equals 1;
     * other item types carry no rating. Any exception while building yields null.
     */
    private MediaMetadataCompat buildMetadata(MediaBean bean, long duration) {
        try {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, bean.getItemId())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getItemContainerTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.getItemAuthor())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getItemTitle())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, bean.getItemImageUrl());

            if ("song".equals(bean.getItemType())) {
                int hot = bean.getExtras().getInt("hot", 0);
                Logger2.info(TAG, "hot" + " : " + (hot == 1));
                builder.putRating(MediaMetadataCompat.METADATA_KEY_RATING,
                        RatingCompat.newHeartRating(hot == 1));
            }
            return builder.build();
        } catch (Exception e) {
            Logger2.error(TAG, " message buildM = " + e.getMessage());
            return null;
        }
    }

    /**
     * Stores the like as hot 1 or 0 in the bean's extras so that buildMetadata derives the heart
     * from it. It then republishes metadata with the stored duration and resets the rating type
     * for the item type.
     */
    private void updateRating(boolean isLiked) {
        Logger2.info(TAG, "updateRating : " + isLiked);
        Bundle bundle = currentBean.getExtras();
        bundle.putInt("hot", isLiked ? 1 : 0);
        currentBean.setExtras(bundle);
        mediaSession.setMetadata(buildMetadata(currentBean, playbackPosition));
        if ("song".equals(currentBean.getItemType())) {
            mediaSession.setRatingType(RatingCompat.RATING_HEART);
        } else {
            mediaSession.setRatingType(RatingCompat.RATING_NONE);
        }
    }

    /**
     * Builds the description through buildMetadata with duration 0 and marks the item as playable
     * only, not browsable.
     */
    private MediaBrowserCompat.MediaItem toMediaItem(MediaBean bean) {
        return new MediaBrowserCompat.MediaItem(buildMetadata(bean, 0).getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    // Long press stuff
    private long lastSeekTime;
    // put it in to calculate length of long press
    private long seekPosition;
    /**
     * True once the confirm task has fired; it makes key up seek instead of skip and keeps the
     * continue task reposting.
     */
    private boolean isLongPress;
    /**
     * Set when a confirm task is scheduled and cleared only by removeLongPressCheck, so it stays
     * set for the whole hold and stops key-repeat downs from restarting the check.
     */
    private boolean isLongPressConfirming;
    /**
     * The latest posted tasks, kept so removeLongPressCheck can cancel them.
     */
    private LongPressConfirmTask longPressConfirmTask;
    private LongPressContinueTask longPressContinueTask;

    /**
     * A second key down while a check is pending or running is ignored, and live content never
     * enters long-press mode, so a hold there becomes a plain skip on release. Any older confirm
     * task is removed before the new one is posted.
     */
    private void checkForLongPress(final int keyCode) {
        LiveState liveState = new LiveState();
        boolean isLive = liveState.isLive();
        Logger2.info(TAG, "LONG-PRESS checkForLongPress keyCode: " + keyCode
                + ", isLongPressConfirming: " + isLongPressConfirming + ", isLive: " + isLive);
        if (isLongPressConfirming) {
            return;
        }
        if (isLive) {
            return;
        }
        isLongPressConfirming = true;
        if (longPressConfirmTask != null) {
            handler.removeCallbacks(longPressConfirmTask);
        }
        longPressConfirmTask = new LongPressConfirmTask(keyCode);
        Logger2.info(TAG, "LONG-PRESS postDelayed long press confirm: " + longPressConfirmTask);
        handler.postDelayed(longPressConfirmTask, LONG_PRESS_TIMEOUT);
    }

    /**
     * Only cancels the tasks and the confirming flag; isLongPress is left for the key-up handler
     * to read and reset.
     */
    private void removeLongPressCheck() {
        Logger2.info(TAG, "LONG-PRESS removeLongPressCheck ");
        isLongPressConfirming = false;
        if (longPressConfirmTask != null) {
            handler.removeCallbacks(longPressConfirmTask);
        }
        if (longPressContinueTask != null) {
            handler.removeCallbacks(longPressContinueTask);
        }
    }

    /**
     * 长按下一首/上一首时按步快进快退，到头时切歌
     *
     * @param pos 按键的keyCode
     */
    public void onLongPressContinue(int pos) {
        // Each tick moves seekPosition by 2 percent of the duration, forward for next and backward
        // for previous. For a 200000 ms track at 190000 ms, next steps go to 194000 and 198000;
        // the step to 202000 reaches the end, calls next() and resets seekPosition to 0.
        Logger2.info(TAG, "LONG-PRESS long press continue, keyCode: " + pos);
        LiveState liveState = new LiveState();
        if (pos == KeyEvent.KEYCODE_MEDIA_NEXT) {
            long totalTime = PlayerController.getInstance().getDuration();
            if (totalTime < 0) {
                totalTime = 0;
            }
            seekPosition = (long) (seekPosition + (double) totalTime * 0.02);
            if (seekPosition >= totalTime) {
                // A track change needs 1500 ms since the last one, and lastSeekTime starts at 0,
                // so the first change is immediate. Inside the gap seekPosition keeps growing past
                // the end. A zero or unknown duration gives a zero step, so every tick after the
                // gap skips a track.
                if (SystemClock.elapsedRealtime() - lastSeekTime > 1500) {
                    PlayListManager.getInstance().next();
                    seekPosition = 0;
                    lastSeekTime = SystemClock.elapsedRealtime();
                }
            } else {
                MediaBean bean = PlayListManager.getInstance().getCurrentBean();
                // Books and live content are not seeked during the hold, though seekPosition still
                // advances and the engine applies it on key up.
                if (bean != null && ! "book".equals(bean.getItemType()) && ! liveState.isLive()) {
                    PlayerController.getInstance().seekTo(seekPosition, totalTime);
                }
            }
        } else if (pos == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            long duration = PlayerController.getInstance().getDuration();
            duration = duration < 0 ? 0 : duration;
            // With duration 200000 and position 3000, one step gives -1000, which reaches the
            // start and moves to the previous track if 1500 ms have passed.
            seekPosition = (long) (seekPosition - ((double) duration) * 0.02);
            if (seekPosition <= 0) {
                if (SystemClock.elapsedRealtime() - lastSeekTime > 1500) {
                    PlayListManager.getInstance().previous();
                    seekPosition = 0;
                    lastSeekTime = SystemClock.elapsedRealtime();
                }
            } else {
                MediaBean bean = PlayListManager.getInstance().getCurrentBean();
                if (bean != null && ! "book".equals(bean.getItemType()) && ! liveState.isLive()) {
                    PlayerController.getInstance().seekTo(seekPosition, duration);
                }
            }
        }
    }

    /**
     * Fires after LONG_PRESS_TIMEOUT if the key is still down: it marks the long press, switches
     * the controller into seeking, seeds seekPosition from the current position and starts
     * stepping at once.
     */
    private final class LongPressConfirmTask implements Runnable {
        private final int keyCode;

        public LongPressConfirmTask(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            Logger2.info(TAG, "LONG-PRESS long press confirmed, start continue runnable: ");
            isLongPress = true;

            PlayerController.getInstance().setSeeking(true);
            seekPosition = PlayerController.getInstance().getPosition();
            longPressContinueTask = new LongPressContinueTask(keyCode);

            handler.post(longPressContinueTask);
        }
    }

    /**
     * Runs one seek step and is reposted every 150 ms while isLongPress holds; with 2 percent
     * steps a full track takes 50 steps, about 7.5 seconds.
     */
    private final class LongPressContinueTask implements Runnable {
        private final int keyCode;

        public LongPressContinueTask(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            onLongPressContinue(keyCode);
            // Removes the task that just ran before posting its successor, so a single step stays
            // queued.
            if (longPressContinueTask != null) {
                handler.removeCallbacks(longPressContinueTask);
            }
            Logger2.info(TAG, "LONG-PRESS long press continue, post another runnable isLongPress: " + isLongPress);
            if (! isLongPress) {
                return;
            }
            longPressContinueTask = new LongPressContinueTask(keyCode);

            handler.postDelayed(longPressContinueTask, 150);
        }
    }
}
