package provider;

import app.download3.DownloadStrategy;

import download.DownloadCallback;
import download.DownloadFileProvider;

import sdkresult.SdkResult;

/**
 * Download handling that a module supplies for its own content: the strategy for a task, the lookup
 * of a finished or partly downloaded file, and the storage the files live in.
 */
public interface DownloadStrategyProvider extends SdkResult {
    /**
     * Null when the module has no strategy for the task's type.
     */
    DownloadStrategy createStrategy(DownloadCallback task);

    /**
     * True when the complete file exists; the task's filePath then points to it.
     */
    boolean findFinishedFile(DownloadCallback task);

    /**
     * True when a partly downloaded file exists to resume from; the task's filePath then points to
     * it.
     */
    boolean findPartFile(DownloadCallback task);

    DownloadFileProvider getStorage();
}
