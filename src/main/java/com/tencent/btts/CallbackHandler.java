/*
 * Packs synthesis and playback events into Android Messages and delivers them to a
 * Synthesizer.Listener. Producers call the send methods from any thread. Each method builds a
 * payload object, tags it with a MessageIdentifier code and enqueues it. handleMessage later
 * unpacks it on the Looper's thread and calls the matching listener method. Progress events for
 * synthesis and playback share one code and are told apart by the payload's type field.
 */
package com.tencent.btts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.btts.util.Logger;

/**
 * 在传入Looper所在线程中分发合成播放回调
 */
public final class CallbackHandler extends Handler {
	private static final String TAG = "TTS_CallbackHandler";

	/**
	 * Values of ProgressMessage.type; handleMessage sends 0 to onSynthProgress and 1 to
	 * onPlayingProgress.
	 */
	private final static int TypeSynth = 0;
	private final static int TypeSpeaking = 1;

	private Synthesizer.Listener listener;

	/**
	 * The Looper fixes the thread on which handleMessage, and so every listener callback, runs.
	 */
	CallbackHandler(Looper looper, Synthesizer.Listener listener) {
		super(looper);
		this.listener = listener;
	}

	Synthesizer.Listener getListener() {
		return listener;
	}

	@Override
	public void handleMessage(Message msg) {
		int type = msg.what;

		// With no listener, every message is logged and dropped, whatever its type.
		if (listener == null) {
			Logger.e(TAG, "handleMessage what:" + type + ",listener is null");
			return;
		}

		if (type == MessageIdentifier.MSG_STATUS) {
			// The cast holds because each send method pairs its what code with one payload class.
			// A message posted elsewhere with a mismatched obj would throw ClassCastException.
			StatusMessage sm = (StatusMessage) msg.obj;
			int status = sm.status;
			Logger.d(TAG, "handleMessage what:" + type + ",status:" + status);
			// 只转发已知的状态码
			if (status == 1001
					|| status == 1002
					|| status == 2001
					|| status == 2002
					|| status == 4001
					|| status == 3001
					|| status == 3002
					|| status == 3003
					|| status == 3004) {
				// For example, status 3001 reaches onStatusChanged together with its msg, while
				// 1003 falls through to the error log below.
				listener.onStatusChanged(status, sm.msg);
				return;
			}
			Logger.e(TAG, "handleMessage do nothing status:" + status);
		} else if (type == MessageIdentifier.MSG_PROGRESS) {
			ProgressMessage pm = (ProgressMessage) msg.obj;
			Logger.i(TAG, "handleMessage: type:" + pm.type + ",index:"
					+ pm.progressIndex + ",length:" + pm.progressLength);
			if (pm.type == TypeSynth) {
				listener.onSynthProgress(pm.progressIndex, pm.progressLength,
						pm.msg);
			} else if (pm.type == TypeSpeaking) {
				listener.onPlayingProgress(pm.progressIndex, pm.progressLength,
						pm.msg);
			} else {
				Logger.e(TAG, "handleMessage: progress type:" + pm.type);
			}
		} else if (type == MessageIdentifier.MSG_VOICE) {
			VoiceMessage vm = (VoiceMessage) msg.obj;
			Logger.i(TAG, "handleMessage: buffer,end:" + vm.end + ",msg:"
					+ (vm.msg == null ? "" : vm.msg.toString()));
			// buffer is the same array reference the producer gave sendDataMessage, and nothing
			// copies it, so writes to that array before delivery change what the listener
			// receives.
			listener.onData(vm.buffer, vm.end, vm.msg);
		} else if (type == MessageIdentifier.MSG_ERROR) {
			ErrorMessage em = (ErrorMessage) msg.obj;
			Logger.i(TAG, "handleMessage: error:" + em.error + ",msg:"
					+ (em.msg == null ? "" : em.msg.toString()));
			listener.onError(em.error, em.msg);
		} else {
			Logger.e(TAG, "handleMessage: unknown what:" + type);
		}
	}

	void sendDataMessage(byte[] buffer, boolean end, Object msg) {
		Logger.i(TAG, "sendDataMessage: end:" + end + ",msg:"
				+ (msg == null ? "" : msg.toString()));
		// obtainMessage reuses a pooled Message addressed to this handler, and sendToTarget queues
		// it. The listener is therefore called later and asynchronously, not inside this call.
		obtainMessage(MessageIdentifier.MSG_VOICE,
				new VoiceMessage(buffer, end, msg)).sendToTarget();
	}

	void sendErrorMessage(int error, Object msg) {
		Logger.i(TAG, "sendErrorMessage: error:" + error + ",msg:"
				+ (msg == null ? "" : msg.toString()));
		obtainMessage(MessageIdentifier.MSG_ERROR,
				new ErrorMessage(error, msg)).sendToTarget();
	}

	void sendPlayingProgressMessage(int textIndex, int textLength, Object msg) {
		Logger.i(TAG, "sendPlayingProgressMessage: textIndex:" + textIndex
				+ ",textLength:" + textLength + ",msg:"
				+ (msg == null ? "" : msg.toString()));
		// Tagged TypeSpeaking so that handleMessage routes it to onPlayingProgress rather than
		// onSynthProgress.
		obtainMessage(
				MessageIdentifier.MSG_PROGRESS,
				new ProgressMessage(TypeSpeaking, textIndex, textLength, msg))
				.sendToTarget();
	}

	void sendStatusChangedMessage(int status, Object msg) {
		Logger.i(TAG, "sendStatusChangedMessage: status:" + status + ",msg:"
				+ (msg == null ? "" : msg.toString()));
		obtainMessage(MessageIdentifier.MSG_STATUS,
				new StatusMessage(status, msg)).sendToTarget();
	}

	void sendSynthProgressMessage(int textIndex, int textLength, Object msg) {
		Logger.i(TAG, "sendSynthProgressMessage: textIndex:" + textIndex
				+ ",textLength:" + textLength + ",msg:"
				+ (msg == null ? "" : msg.toString()));
		obtainMessage(
				MessageIdentifier.MSG_PROGRESS,
				new ProgressMessage(TypeSynth, textIndex, textLength, msg))
				.sendToTarget();
	}

	/**
	 * Payload for MSG_VOICE; the end flag is forwarded unchanged to onData.
	 */
	class VoiceMessage {
		byte[] buffer = null;
		boolean end = false;
		Object msg = null;

		VoiceMessage(byte[] buffer, boolean end, Object msg) {
			this.buffer = buffer;
			this.end = end;
			this.msg = msg;
		}
	}

	class ErrorMessage {
		int error;
		Object msg = null;

		ErrorMessage(int error, Object msg) {
			this.error = error;
			this.msg = msg;
		}
	}

	class StatusMessage {
		int status;
		Object msg = null;

		StatusMessage(int status, Object msg) {
			this.status = status;
			this.msg = msg;
		}
	}

	class ProgressMessage {
		int type;
		int progressIndex;
		int progressLength;
		Object msg;

		ProgressMessage(int type, int progressIndex, int progressLength,
				Object msg) {
			this.type = type;
			this.progressIndex = progressIndex;
			this.progressLength = progressLength;
			this.msg = msg;
		}
	}
}
