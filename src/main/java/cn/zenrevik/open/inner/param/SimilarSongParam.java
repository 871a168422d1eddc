/*
 * Carries the id of a music item for the similar-music request and tags its request log as a
 * music-list subtype in SIMILAR_MUSIC mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取推荐和指定音乐ID相似的音乐
 */
public class SimilarSongParam extends BaseParam {
	/**
	 * Music id to match, which stays 0 until setRid is called.
	 */
	private long rid;

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.MUSIC_LIST;
		subType.setMode(new CgiMusicListMode("SIMILAR_MUSIC"));
		return new CgiRequestLog.Properties(subType);
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

}
