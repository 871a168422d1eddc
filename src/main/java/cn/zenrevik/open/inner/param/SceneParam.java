/*
 * Logs the custom scene request under the SCENE subtype, passed as it is without a mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取自定义的场景接口
 */
public class SceneParam extends BaseParam {

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		return new CgiRequestLog.Properties(CgiSubType.SCENE);
	}
}
