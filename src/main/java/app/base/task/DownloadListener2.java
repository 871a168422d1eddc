package app.base.task;

import app.bus.Event;

/**
 * Reports a finished download with its file path and format.
 */
public interface DownloadListener2 extends Event {
    void onDownloadDone(String path, String format);
}
