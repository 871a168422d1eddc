/*
 * Configuration-manager events: a real-time save, the end of an update with a flag saying whether
 * anything changed, and a change to one item identified by cache path and item.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IConfigMgrObserver extends IObserverBase {
	void IConfigMgrObserver_RealTimeSave();
	void IConfigMgrObserver_UpdateFinish(boolean updated);
	//对config进行了修改
	void IConfigMgrObserver_ItemChanged(String cachepath, String item);
}
