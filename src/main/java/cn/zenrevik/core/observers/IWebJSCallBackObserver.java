/*
 * Passes on a URL and its parameter string from a web page's JavaScript callback.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebJSCallBackObserver extends IObserverBase{
	
	void onJSCallBack(String url, String params);
}
