/*
 * Single callback that pushes an updated FM program as a string.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IFmProgramObserver extends IObserverBase {
	void IFmProgramObserver_update(String program);
}
