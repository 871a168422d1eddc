package cn.zenrevik.service.downloader;

/**
 * 下载歌曲信息
 */
public final class DownCacheMgr$DownloadSongInfo {
	public String path;
	int bitrate;
}
