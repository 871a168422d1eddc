/*
 * Holds the source URL and temporary file path shared by every part downloader of one download.
 */
package cn.zenrevik.base.http.downloader;

public class PartDownloadTask {

	public String url;
	public String tempPath;

}
