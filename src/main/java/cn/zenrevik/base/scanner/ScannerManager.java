/*
 * Process-wide singleton in front of both scanners. Scanning, observer and state calls go to a
 * lazily created JavaScanner, and getDirSize goes to a lazily created NativeScanner, whose class
 * loads its native library when first created. startScan and stopScan are aliases for start and
 * stop, and stopScan drops the result.
 */
package cn.zenrevik.base.scanner;

import java.util.List;

public class ScannerManager implements IScanner {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ScannerManager _instance = null;

    /**
     * One lock guards the creation of the singleton and of both scanners.
     */
    private static Object lock = new Object();

    private JavaScanner javaScanner;

    private NativeScanner nativeScanner;

    public static ScannerManager getInstance() {
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null) {
                    _instance = new ScannerManager();
                }
            }
        }
        return _instance;
    }

    private JavaScanner getJavaScanner() {
        if (javaScanner == null) {
            synchronized (lock) {
                if (javaScanner == null) {
                    javaScanner = new JavaScanner();
                }
            }
        }
        return javaScanner;
    }

    @Override
    public void addObserver(ScanListener l) {
        // The observer is stored on the JavaScanner only and is not passed to the NativeScanner.
        getJavaScanner().addObserver(l);
    }

    @Override
    public long getDirSize(String path, boolean recursive) {
        // The first call creates the NativeScanner, which triggers its native library load, so
        // that first call bears the loading cost.
        return getNativeScanner().getDirSize(path, recursive);
    }

    public NativeScanner getNativeScanner() {
        if (nativeScanner == null) {
            synchronized (lock) {
                if (nativeScanner == null) {
                    nativeScanner = new NativeScanner();
                }
            }
        }
        return nativeScanner;
    }

    @Override
    public boolean isScanning() {
        return getJavaScanner().isScanning();
    }

    @Override
    public void removeObserver() {
        getJavaScanner().removeObserver();
    }

    @Override
    public boolean start(List paths, ScanFilter filter) {
        // Returns false when a scan is already running or the filter has no formats; the scan
        // itself runs asynchronously.
        return getJavaScanner().start(paths, filter);
    }

    public boolean startScan(List paths, ScanFilter filter) {
        return start(paths, filter);
    }

    @Override
    public boolean stop() {
        return getJavaScanner().stop();
    }

    public void stopScan() {
        stop();
    }

}
