/*
 * Single callback announcing that the cache directory changed, passing both the previous path and
 * the new one.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ICacheDirChangedObserver extends IObserverBase {
	/**
	 * 缓存目录改变
	 **/
	void ICacheDirChangedObserver_changed(String oldPath, String newPath);
}
