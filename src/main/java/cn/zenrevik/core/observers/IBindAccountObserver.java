/*
 * Callback contract that reports only whether an account binding succeeded or failed, with no
 * further detail.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IBindAccountObserver extends IObserverBase {

	/**
	 * 绑定成功
	 */
	void onBindSucc();

	/**
	 * 绑定失败
	 */
	void onBindFail();
}
