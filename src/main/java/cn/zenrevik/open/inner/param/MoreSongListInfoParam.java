/*
 * Carries a song-list id for the song-list info request and tags its request log as an info
 * subtype in SONGLIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiInfoMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取指定歌单的信息
 */
public class MoreSongListInfoParam extends BaseParam {
	/**
	 * Song-list id, which stays 0 until setPid is called.
	 */
	private long pid;

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.INFO;
		subType.setMode(new CgiInfoMode("SONGLIST"));
		return new CgiRequestLog.Properties(subType);
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}
}
