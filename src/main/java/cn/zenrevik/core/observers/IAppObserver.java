/*
 * Joins the base app-event observer type and the core observer base into one type that declares
 * nothing of its own.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.messagemgr.observers.IBaseAppObserver;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IAppObserver extends IObserverBase, IBaseAppObserver {
}
