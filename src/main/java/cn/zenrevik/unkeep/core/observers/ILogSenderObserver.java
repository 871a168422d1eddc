/*
 * Observer for log sending: send result with message, sending state, and upload state.
 */
package cn.zenrevik.unkeep.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILogSenderObserver extends IObserverBase {
	public void onLogSendResult(boolean success, String msg);

	public void onLogSendState(boolean sending);

	public void onLogUploaded(boolean state);
}
