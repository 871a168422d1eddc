/*
 * Carries a tag id and a digest value for the tag song-list info request, and tags its request log
 * as an info subtype in TAG mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiInfoMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取推荐标签的歌单信息
 */
public class ZoneInfoByTagIdParam extends BaseParam {
	/**
	 * Both int fields read 0 until their setters are called.
	 */
	private int tagId;
	private int digest;

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.INFO;
		subType.setMode(new CgiInfoMode("TAG"));
		return new CgiRequestLog.Properties(subType);
	}

	public int getDigest() {
		return digest;
	}

	public int getTagId() {
		return tagId;
	}

	public void setDigest(int digest) {
		this.digest = digest;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
}
