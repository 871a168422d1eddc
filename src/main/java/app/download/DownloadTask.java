/*
 * Download task type that extends BaseTask and declares nothing further.
 */
package app.download;

import app.core.BaseTask;

public interface DownloadTask extends BaseTask {
}
