/*
 * Supplies request-log properties for the VIP zone partitions request: the shared categories
 * subtype with mode VIP_ZONE, wrapped in Properties.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCategoryMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取VIP专区下的分区
 */
public class VipZoneCategoryParam extends BaseParam {
	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.CATEGORIES;
		subType.setMode(new CgiCategoryMode("VIP_ZONE"));
		return new CgiRequestLog.Properties(subType);
	}
}
