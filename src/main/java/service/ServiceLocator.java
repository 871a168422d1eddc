package service;

import app.alberia.AlbeRia;
import app.alberia.PlayHelper;
import download.DefaultDownloadManager;
import app.download6.DownloadManager;
import cloud.CloudRecentStore;
import cloud.CloudStore;

/**
 * Static access point for the player, the download manager and the cloud store.
 */
public class ServiceLocator {
    private static DownloadManager core;
    private static Object lock = new Object();

    public static AlbeRia getConfig() {
        return PlayHelper.getInstance();
    }

    public static DownloadManager getCore() {
        // Double-checked lazy creation under lock.
        if (core == null) {
            synchronized (lock) {
                if (core == null) {
                    DefaultDownloadManager defaultDownloadManager = new DefaultDownloadManager();
                    // core is published before init() runs, so another thread passing the
                    // unsynchronized null check can receive a manager whose init() has not
                    // finished.
                    core = defaultDownloadManager;
                    defaultDownloadManager.init();
                }
            }
        }
        return core;
    }

    public static CloudStore getStore() {
        return CloudRecentStore.getInstance();
    }
}
