/*
 * Sound-effect callbacks: a change reports the effect type and its value, and initialisation
 * reports whether the effect is available.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IRaldeRixObserver extends IObserverBase {
	/***
	 * 音效改变
	 * 
	 * **/
	void IRaldeRixObserver_changed(int type, int effectValue);
	
	/***
	 * 初始化完成
	 * @param available 是否可用
	 * 
	 * **/

	void IRaldeRixObserver_Init(boolean available);
}
