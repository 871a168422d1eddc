/*
 * Module contract for finding an MV file already cached on disk for a track and bitrate.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IMVCacheMgr extends IModuleBase {
	/**
	 * 返回磁盘上已缓存的MV文件路径，文件不存在时返回null
	 */
	public String getCachePath(Music music, String bitrate);
}
