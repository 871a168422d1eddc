package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Player状态监听。
 *
 */
public interface IPlayerObserver extends IObserverBase {

    /**
     * 当进入就绪状态处触发。
     */
    void IPlayerObserver_ready();


}
