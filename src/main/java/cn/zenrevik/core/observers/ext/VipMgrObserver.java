/*
 * Empty adapter for IVipMgrObserver; the load-failure callback is spelled with an uppercase VIP
 * prefix, and overrides must match that exact spelling.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.observers.IVipMgrObserver;

import java.util.List;

public class VipMgrObserver implements IVipMgrObserver {
	@Override public void IVipMgrObserver_OnLoaded(List<VipUserInfo> vil) {}
	@Override public void IVIPMgrObserver_OnLoadFaild(int code, String error) {}
	@Override public void IVipMgrObserver_OnStateChanged() {}
}
