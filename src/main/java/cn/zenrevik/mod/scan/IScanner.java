/*
 * Contract for a path scanner that takes a ScanFilter, reports to ScanListener observers, can be
 * stopped, and measures directory sizes.
 */
package cn.zenrevik.mod.scan;

import cn.zenrevik.base.scanner.ScanListener;

import java.util.List;

/**
 * 扫描
 */
public interface IScanner {
    void addObserver(ScanListener listener);

    long getDirSize(String path, boolean hasSub);

    boolean isScanning();

    void removeObserver();

    boolean start(List<String> paths, ScanFilter scanFilter);

    boolean stop();
}
