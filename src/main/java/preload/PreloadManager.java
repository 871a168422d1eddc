package preload;

import app.playback.loader.CtPlayLoader;

/**
 * Started with the main screen: the audiobook chapter preloading (CtPlayLoader), which fetches the
 * next chapters as each one is prepared. The cross-device book player releases it again.
 */
public final class PreloadManager {
    public static final PreloadManager INSTANCE = new PreloadManager();

    private PreloadManager() {
    }

    public void start() {
        CtPlayLoader.INSTANCE.register();
    }
}
