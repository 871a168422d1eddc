/*
 * Observer callbacks for app-wide events: initialization finished, low memory, SD card or network
 * state changes, preparing to exit, and a database update.
 */
package cn.zenrevik.base.messagemgr.observers;

import cn.zenrevik.base.messagemgr.IObserver;

/**
 * 应用相关命令.
 */
public interface IBaseAppObserver extends IObserver {

	/**
	 * 初始化完成
	 */
	void IAppObserver_InitFinished();

	/**
	 * 出现OnLowMemory
	 */
	void IAppObserver_OnLowMemory();
	
	public void IAppObserver_SDCardStateChanged(boolean isMounted);
	
	public void IAppObserver_NetworkStateChanged(boolean isOnline, boolean isWifi);

	/**
	 * app 准备退出
	 */
	public void IAppObserver_PrepareExitApp();
	
	void IAppObserver_OnUpdateDatabase();

}
