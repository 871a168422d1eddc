/*
 * Supplies request-log properties for the home classify list request: the shared song-list
 * subtype, given the HOME_CLASSIFY mode, wrapped in Properties.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取首页分类列表
 */
public class HomeClassifyListParam extends BaseParam {

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.SONG_LIST;
		subType.setMode(new CgiSongListMode("HOME_CLASSIFY"));
		return new CgiRequestLog.Properties(subType);
	}
}
