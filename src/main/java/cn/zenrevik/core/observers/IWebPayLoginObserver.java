/*
 * Single no-argument callback raised when a web payment needs the user to log in first.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebPayLoginObserver extends IObserverBase{
	/**
	 * 需要跳转到登录界面
	 * 
	 * **/
	void onPayLogin();
}
