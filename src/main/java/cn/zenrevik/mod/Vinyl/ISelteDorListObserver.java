/*
 * Observer whose single callback signals that the collected vinyl album list changed.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 描述：黑胶收藏list监听器
 */
public interface ISelteDorListObserver extends IObserverBase {
    void IListObserver_Change();
}
