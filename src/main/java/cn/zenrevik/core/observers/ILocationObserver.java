/*
 * Single callback that delivers the current location together with the one reported before it, so
 * a listener can compare the two.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILocationObserver extends IObserverBase {
	/**
	 * @param location : 当前位置
	 * @param lastLocation : 上一次位置
	 */
	void location(KwLocationClient.KwLocation location,KwLocationClient.KwLocation lastLocation);
}
