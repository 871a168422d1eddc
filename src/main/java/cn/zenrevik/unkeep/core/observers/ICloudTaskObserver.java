/*
 * Observer callback raised when a cloud task finishes.
 */
package cn.zenrevik.unkeep.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ICloudTaskObserver extends IObserverBase {
	public void onCloudTaskFinished();
}
