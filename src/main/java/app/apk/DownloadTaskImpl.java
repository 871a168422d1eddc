/*
 * Marker sub-interface of DownloadTask that declares no members of its own.
 */
package app.apk;

public interface DownloadTaskImpl extends DownloadTask{
}
