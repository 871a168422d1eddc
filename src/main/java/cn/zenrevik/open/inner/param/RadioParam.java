/*
 * Logs the radio request under the RADIO subtype, passed without setting a mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取指定电台下面的歌曲
 */
public class RadioParam extends BaseParam {

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		return new CgiRequestLog.Properties(CgiSubType.RADIO);
	}

}
