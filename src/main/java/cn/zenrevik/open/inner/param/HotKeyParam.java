/*
 * Supplies request-log properties for the hot-keyword request: the shared search subtype, with its
 * mode set to HOT_KEY, then wrapped.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取搜索热词
 */
public class HotKeyParam extends BaseParam {

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.SEARCH;
		subType.setMode(new CgiSearchMode("HOT_KEY"));
		return new CgiRequestLog.Properties(subType);
	}

}
