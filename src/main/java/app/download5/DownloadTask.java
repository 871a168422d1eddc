/*
 * Holds the source URL and local file path that PartDownloader copies in its constructor.
 */
package app.download5;

public class DownloadTask {
    public String url;
    public String filePath;
}
