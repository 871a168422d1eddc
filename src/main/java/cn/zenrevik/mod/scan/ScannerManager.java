/*
 * Process-wide entry point for scanning: a lazily created singleton that forwards each IScanner
 * call to one JavaScanner, which is itself created on first use. startScan and stopScan are
 * aliases of start and stop.
 */
package cn.zenrevik.mod.scan;

import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.unkeep.mod.scan.JavaScanner;

import java.util.List;

public class ScannerManager implements IScanner {
    // 单例创建
    private static volatile ScannerManager _instance = null;
    private static Object lock = new Object();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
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

    private JavaScanner javaScanner;

    /**
     * Uses the same class-wide lock as getInstance; the inner check makes concurrent first calls
     * share a single JavaScanner.
     */
    private JavaScanner getJavaScanner() {
        if (this.javaScanner == null) {
            synchronized (lock) {
                if (this.javaScanner == null) {
                    this.javaScanner = new JavaScanner();
                }
            }
        }
        return this.javaScanner;
    }

    @Override
    public void addObserver(ScanListener scanListener) {
        getJavaScanner().addObserver(scanListener);
    }

    @Override
    public long getDirSize(String path, boolean hasSub) {
        return getJavaScanner().getDirSize(path, hasSub);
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
    public boolean start(List<String> list, ScanFilter scannerFilter) {
        return getJavaScanner().start(list, scannerFilter);
    }

    public boolean startScan(List<String> list, ScanFilter scannerFilter) {
        return start(list, scannerFilter);
    }

    @Override
    public boolean stop() {
        return getJavaScanner().stop();
    }

    /**
     * Calls stop and discards its boolean result.
     */
    public void stopScan() {
        stop();
    }


}
