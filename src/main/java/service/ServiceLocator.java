/*
 * Gives app-wide access to shared services. The config and store come from other classes'
 * getInstance, and the download manager is built and initialised once on first request. Any other
 * service class gets one instance per class, held in a map.
 */
package service;

import app.alberia.AlbeRia;
import app.alberia.PlayHelper;
import app.download6.ChangtingDownloadManager;
import app.download6.DownloadManager;
import cloud.CloudRecentStore;
import cloud.CloudStore;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    private static DownloadManager core;
    private static Object lock = new Object();

    public static AlbeRia getConfig() {
        return PlayHelper.getInstance();
    }

    public static DownloadManager getCore() {
        if (core == null) {
            synchronized (lock) {
                // Rechecked under the lock so that racing first callers create and init only one
                // manager.
                if (core == null) {
                    ChangtingDownloadManager defaultDownloadManager = new ChangtingDownloadManager();
                    core = defaultDownloadManager;
                    defaultDownloadManager.init();
                }
            }
        }
        return core;
    }

    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * The one instance of a service class, created with its no-argument constructor on first
     * request; null when the class cannot be created that way.
     */
    public static <T> T get(Class<T> clazz) {
        // One lock covers every class, so creating one service blocks lookups of all others.
        synchronized (services) {
            Object service = services.get(clazz);
            if (service == null) {
                try {
                    // Needs a callable no-argument constructor. On failure nothing is cached, so
                    // each later call tries again and again gets null.
                    service = clazz.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    return null;
                }
                services.put(clazz, service);
            }
            return clazz.cast(service);
        }
    }

    public static CloudStore getStore() {
        return CloudRecentStore.getInstance();
    }
}
