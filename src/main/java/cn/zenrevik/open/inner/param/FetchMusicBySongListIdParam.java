/*
 * Carries a song-list id and a filter type for the song-list music request. It tags its request
 * log as a music-list subtype in SONGLIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取指定歌单的信息(包括歌单的描述)，和歌单内的歌曲信息
 */
public class FetchMusicBySongListIdParam extends BaseParam {
	/**
	 * Song-list id, which stays 0 until setPid is called.
	 */
	private long pid;
	/**
	 * Filter code, which stays 0 until setFilterType is called; the log properties do not depend
	 * on it.
	 */
	private int filterType;

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.MUSIC_LIST;
		subType.setMode(new CgiMusicListMode("SONGLIST"));
		return new CgiRequestLog.Properties(subType);
	}

	public int getFilterType() {
		return filterType;
	}

	public long getPid() {
		return pid;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}
}
