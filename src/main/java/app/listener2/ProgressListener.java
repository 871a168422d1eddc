/*
 * Callback for progress updates: a flag saying whether the total size is known, plus a percent
 * value.
 */
package app.listener2;

public interface ProgressListener {
    void onProgress(boolean isSizeAvailable, int percent);
}
