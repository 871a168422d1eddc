/*
 * Timer job that asks the handler for a poll by posting message 3, unless a poll is already
 * running.
 */
package cn.zenrevik.mod.push;

import android.os.Message;

import java.util.TimerTask;

class PushHandler$1 extends TimerTask {
	final PushHandler handler;

	PushHandler$1(final PushHandler handler) {
		super();
		this.handler = handler;
	}

	public void run() {
		if (handler.sending) {
			return;
		}
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}
}
