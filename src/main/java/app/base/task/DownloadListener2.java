package app.base.task;

import app.bus.Event;

/**
 * Reports that the root path of the app's files moved: the old path and the new one.
 */
public interface DownloadListener2 extends Event {
    void onDownloadDone(String oldPath, String newPath);
}
