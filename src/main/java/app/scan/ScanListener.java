/*
 * Callbacks for a scan's start, its end, and each file path found.
 */
package app.scan;

public interface ScanListener {
    void onScanStarted();

    void onScanFinished();

    void onScanFileFound(String path);
}
