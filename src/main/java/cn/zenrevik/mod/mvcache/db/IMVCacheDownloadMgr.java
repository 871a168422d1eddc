/*
 * Module that records and removes downloaded files, each keyed by a Music and a quality string.
 */
package cn.zenrevik.mod.mvcache.db;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IMVCacheDownloadMgr extends IModuleBase {
	void removeDownloaded(Music music, String quality);

	boolean addDownloaded(Music music, String quality, String filePath);
}
