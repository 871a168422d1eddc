/*
 * Contract for a directory music scanner: startScan reports through DirectoryScanListener, which
 * receives a started callback and a finished callback with a success flag, totals and the Music
 * list.
 */
package cn.zenrevik.mod.scan;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

public interface IDirectoryScanner {
    void cancelScan();

    boolean isScanning();

    Music scanMusic(String filePath);

    void startScan(List<String> pathList, boolean fastScan, DirectoryScanListener directoryScanListener, List<String> list);

    /**
     * Extends the scan listener with a second result callback that has the same parameter shape as
     * the finish callback.
     */
    public interface DirectoryFastScanListener extends DirectoryScanListener {
        void ScanListener_onFileScanFinished(boolean success, int total, int count, ArrayList<Music> musics);
    }

    public interface DirectoryScanListener {
        void ScanListener_onScanFinished(boolean success, int total, int count, ArrayList<Music> musics);

        void ScanListener_onScanStarted();
    }
}
