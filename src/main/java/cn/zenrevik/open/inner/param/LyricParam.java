/*
 * Carries the music id for the lyric request and logs it under the LYRIC subtype.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取指定音乐的歌词
 */
public class LyricParam extends BaseParam {
	private long id;
	private int sort;
	private String artist;//艺人名称

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		// There is no setMode call here, so LYRIC is passed as it is.
		return new CgiRequestLog.Properties(CgiSubType.LYRIC);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
