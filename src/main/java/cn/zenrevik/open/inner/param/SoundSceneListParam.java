/*
 * Logs the scene list request under the SCENE subtype with no mode, the same properties SceneParam
 * builds.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取场景列表接口
 */
public class SoundSceneListParam extends BaseParam {
	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		return new CgiRequestLog.Properties(CgiSubType.SCENE);
	}
}
