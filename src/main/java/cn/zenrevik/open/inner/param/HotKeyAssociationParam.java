/*
 * Carries the typed keyword k for the association request and tags its request log as a search
 * subtype in SYN mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 根据输入的关键字返回联想词
 */
public class HotKeyAssociationParam extends BaseParam {
	/**
	 * Keyword text, which is null until setK is called.
	 */
	private String k;

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.SEARCH;
		subType.setMode(new CgiSearchMode("SYN"));
		return new CgiRequestLog.Properties(subType);
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}
}
