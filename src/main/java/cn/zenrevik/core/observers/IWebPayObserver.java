/*
 * Single no-argument callback raised when a web payment has finished.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebPayObserver extends IObserverBase{
	
	/**
	 * 支付完成
	 * **/
	void onPayFinished();

}
