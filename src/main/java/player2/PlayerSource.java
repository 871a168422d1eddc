/*
 * Describes a source that builds a DownloadStrategy for a callback, exposes its
 * DownloadFileProvider config, and reports for each callback whether it is supported and enabled.
 */
package player2;

import download.DownloadCallback;
import download.DownloadFileProvider;

import app.download3.DownloadStrategy;

public interface PlayerSource {
    DownloadStrategy create(DownloadCallback callback);
    DownloadFileProvider getConfig();
    boolean isSupported(DownloadCallback callback);
    boolean isEnabled(DownloadCallback callback);
}
