/*
 * Connects as a media browser client to KwMediaSessionService and relays the session's events to
 * PlaybackListener objects. connect() builds a MediaBrowserCompat. Once connected,
 * ConnectionCallback creates a MediaControllerCompat from the session token, registers
 * ControllerCallback on it, pushes the current metadata and playback state to the listeners,
 * signals the ReadyListener and then subscribes to the browser root. SubscriptionCallback copies
 * each loaded child into the controller's queue and asks the session to prepare. All three
 * callbacks share the browser and controller fields, and disconnect() clears both so the cycle can
 * start again.
 */
package cn.zenrevik.mod.mediaSession;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserManager {
    private final Context context;
    /**
     * Null until connect() and again after disconnect(); a non-null value means a connect was
     * issued, not that it succeeded.
     */
    private MediaBrowserCompat mediaBrowser;
    private final ConnectionCallback connectionCallback = new ConnectionCallback();
    private final ControllerCallback controllerCallback = new ControllerCallback();
    private final SubscriptionCallback subscriptionCallback = new SubscriptionCallback();
    /**
     * Set only in onConnected and cleared in disconnect(); SubscriptionCallback does nothing while
     * it is null.
     */
    private @Nullable
    MediaControllerCompat mediaController;
    private List<PlaybackListener> listeners = new ArrayList<>();
    /**
     * Called from onConnected after the first metadata and state are pushed; if it is unset then,
     * the exception is caught and logged and the subscription still happens.
     */
    private ReadyListener connectionListener;

    interface ReadyListener {
        void onReady();
    }

    public interface PlaybackListener {
        void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat);

        void onPlaybackStateChanged(@NonNull PlaybackStateCompat playbackStateCompat);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    public MediaBrowserManager(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return mediaBrowser != null && mediaBrowser.isConnected();
    }

    public void connect() {
        // A second connect() while a browser exists only logs a warning and does not reconnect, so
        // after a failed or suspended connection call disconnect() before retrying.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context,
                    new ComponentName(context, KwMediaSessionService.class),
                    connectionCallback,
                    null);
            mediaBrowser.connect();
            LogManager.info("MediaBrowserManager", "[onStart]: do connect");
        } else {
            LogManager.warn("MediaBrowserManager", "[onStart]: Creating MediaBrowser, and connecting");
        }
    }

    /**
     * The controller callback is unregistered first so no session events reach listeners while the
     * browser is torn down. The browser is disconnected and cleared even while its connection is
     * still pending, so a later connect() builds a new one.
     */
    public void disconnect() {
        // Unregister the callback to stop receiving the session's events
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        // Disconnect the browser
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
        LogManager.info("MediaBrowserManager", "[onStop] MediaBrowser onStop");
    }


    public class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            LogManager.info("MediaBrowserManager", "[onConnected]");
            // Get a MediaController for the MediaSession
            try {
                // The session token is only available once the browser is connected, so the
                // controller is built here rather than in connect().
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
                mediaController.registerCallback(controllerCallback);
                // Pushes the session's current values so listeners have them without waiting for
                // the next change.
                controllerCallback.onMetadataChanged(mediaController.getMetadata());
                controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
                connectionListener.onReady();
            } catch (Exception e) {
                LogManager.error("MediaBrowserManager", "[onConnected] error: " + e.getMessage());
            }

            // Do subscribe after all job done.
            if (mediaBrowser != null) {
                // Runs outside the try, so the root is still loaded when controller setup throws;
                // onChildrenLoaded then returns early if the controller was never assigned.
                mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
            }
        }

        @Override
        public void onConnectionFailed() {
            LogManager.info("MediaBrowserManager", "[onConnectionFailed]");
        }

        @Override
        public void onConnectionSuspended() {
            LogManager.info("MediaBrowserManager", "[onConnectionSuspended]");
        }
    }

    public class ControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
            for (PlaybackListener playbackListener : listeners) {
                playbackListener.onMetadataChanged(mediaMetadataCompat);
            }
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackStateCompat playbackStateCompat) {

            for (PlaybackListener playbackListener : listeners) {
                playbackListener.onPlaybackStateChanged(playbackStateCompat);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);

            for (PlaybackListener playbackListener : listeners) {
                playbackListener.onQueueChanged(queue);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Listeners receive the ended session as a null playback state; the callback stays
            // registered until disconnect().
            onPlaybackStateChanged(null);
        }
    }

    public class SubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(@NonNull String parentId,
                                     @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // One snapshot of the outer field, so the null check and the loop use the same
            // controller.
            MediaControllerCompat mediaController = MediaBrowserManager.this.mediaController;
            if (mediaController == null) {
                return;
            }
            for (MediaBrowserCompat.MediaItem child : children) {
                MediaDescriptionCompat description = child.getDescription();
                // Children are appended in the order they arrive, with no duplicate check, so
                // loading the root again appends them again.
                mediaController.addQueueItem(description);
            }

            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
            // Runs after every load, including one with no children.
            controls.prepare();
        }
    }

    public void setConnectionListener(ReadyListener connectionListener) {
        this.connectionListener = connectionListener;
    }
}
