/*
 * Lazily creates one shared manager that owns one FileScanner and forwards each scan call to it.
 * Both the instance and the scanner are built on first use under the same lock.
 */
package app.musicloader;

import app.scan.ScanListener;
import app.scan2.FileScanner;

import java.util.List;

import scanner.ScanConfig;

public class MusicLoaderManager {

    /**
     * volatile so the double-checked null test sees a fully built instance.
     */
    private volatile static MusicLoaderManager instance;
    private FileScanner loader;

    private static final Object lock = new Object();

    public static MusicLoaderManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new MusicLoaderManager();
            }
        }

        return instance;
    }

    /**
     * Created on first use, so registering a listener or scanning before any other call still gets
     * a scanner.
     */
    private FileScanner getLoader() {
        if (loader == null) {
            synchronized (lock) {
                if (loader == null)
                    loader = new FileScanner();
            }
        }

        return loader;
    }

    public void registerListener(ScanListener listener) {
        getLoader().setScanListener(listener);
    }

    public boolean fetchMusicList(List<String> actionUrls, ScanConfig config) {
        return getLoader().startScan(actionUrls, config);
    }

    /**
     * Same as fetchMusicList; both start a scan.
     */
    public boolean loadMusicList(List<String> actionUrls, ScanConfig config) {
        return fetchMusicList(actionUrls, config);
    }

    /**
     * Returns the result of stopScan, so calling it also stops any running scan.
     */
    public boolean isAvailable() {
        return getLoader().stopScan();
    }

    public void warmUp() {
        // Forces the scanner to be created and stops any scan in progress.
        isAvailable();
    }
}
