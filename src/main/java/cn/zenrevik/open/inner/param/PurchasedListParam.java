/*
 * Carries the purchase type for the purchased-list request and tags its request log as a pay-task
 * subtype in PURCHASED_LIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiPayTaskMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.open.base.PurchasedType;

/**
 * 我的购买列表
 */
public class PurchasedListParam extends BaseParam {
	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.PAY_TASK;
		subType.setMode(new CgiPayTaskMode("PURCHASED_LIST"));
		return new CgiRequestLog.Properties(subType);
	}

	/**
	 * Purchase type, which is null until setpType is called; the log properties ignore it.
	 */
	private PurchasedType pType;

	public PurchasedType getpType() {
		return pType;
	}

	public void setpType(PurchasedType pType) {
		this.pType = pType;
	}

}
