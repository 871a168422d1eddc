package app.player7;

import app.log.LogManager;

/**
 * The default handling of the PlayerListener events that an audio player does not act on: they are
 * only logged.
 */
public final class PlayerListenerHelper {
    private static final String TAG = "PlayerListener";

    private PlayerListenerHelper() {
    }

    public static void onVideoSizeChanged(PlayerListener listener, int width, int height) {
        LogManager.debug(TAG, "onVideoSizeChanged " + width + "x" + height);
    }

    public static void onBufferingStart(PlayerListener listener) {
        LogManager.debug(TAG, "onBufferingStart");
    }

    public static void onBufferingEnd(PlayerListener listener) {
        LogManager.debug(TAG, "onBufferingEnd");
    }

    public static void onCacheDownloadProgress(PlayerListener listener, int totalSize, int downloadSize) {
        LogManager.debug(TAG, "onCacheDownloadProgress " + downloadSize + "/" + totalSize);
    }
}
