/*
 * A pair of callbacks marks the start and the end of a cloud operation, and only the end carries a
 * success flag.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ICloudObserver extends IObserverBase{

	void ICloudObserver_start();
	void ICloudObserver_end(boolean isSuccess);
}
