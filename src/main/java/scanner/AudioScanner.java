package scanner;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans directories for local music files and reads their tags.
 */
public interface AudioScanner {

    interface ScanCallback {
        void onScanBegin();

        /**
         * The results list is cleared after this returns; keep a copy if it is needed later.
         */
        void onScanEnd(boolean cancelled, int foundCount, int failCount, ArrayList<Music> results);
    }

    /**
     * A callback that also hears when the quick first pass (basic file information) is done,
     * before the full tag pass.
     */
    interface QuickScanCallback extends ScanCallback {
        void onQuickScanEnd(boolean cancelled, int foundCount, int failCount, ArrayList<Music> results);
    }

    /**
     * filterDuration drops songs shorter than the minimum duration; ignoredPaths are skipped.
     */
    void startScan(List<String> pathList, boolean filterDuration, ScanCallback listener, List<String> ignoredPaths);

    void cancelScan();

    boolean isScanning();

    Music parseFile(String filepath);
}
