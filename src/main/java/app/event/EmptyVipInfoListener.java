/*
 * VipListener whose load, error, list and refresh callbacks are all empty, letting subclasses
 * override only the VIP events they need.
 */
package app.event;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import app.base.task.VipListener;

public class EmptyVipInfoListener implements VipListener {
	@Override
	public void onVipLoaded() {
	}

	@Override
	public void onVipError(int errorCode, String error) {
	}

	@Override
	public void onVipListLoaded(List<VipUserInfo> vipInfos) {
	}

	@Override
	public void onVipRefresh() {

	}
}
