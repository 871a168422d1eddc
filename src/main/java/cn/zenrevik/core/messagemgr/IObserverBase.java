/*
 * Extends IObserver with nothing added and bounds every observer type MessageManager accepts.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.IObserver;

public interface IObserverBase extends IObserver {}
