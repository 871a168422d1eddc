/*
 * Abstract base for audio players, holding optional listeners for completion, errors, state
 * changes and buffering progress. It also keeps a volatile integer state, and setState reports
 * each change of that state to the state listener.
 */
package cn.zenrevik.service.kwplayer.core;

/**
 * 音频播放器的基类。
 */
public abstract class BaseAudioPlayer {

	protected OnCompletionListener completionListener = null;

	protected OnErrorListener errorListener = null;

	protected OnStateChangedListener stateChangedListener = null;

	protected OnBufferingUpdateListener bufferingUpdateListener = null;

	/**
	 * Starts at 0; volatile so that a value written by setState on one thread is seen by reads on
	 * other threads.
	 */
	private volatile int state = 0;

	/**
	 * 设置播放器的状态。
	 * @param newState
	 */
	public void setState(int newState) {
		// The listener fires only when the value actually changes, so setting 3 and then 3 again
		// notifies once.
		int pre = state;
		state = newState;
		if (pre != newState && stateChangedListener != null) {
			stateChangedListener.onStateChanged(this);
		}
	}

	/**
	 * 在播放完成时回调该接口。
	 */
	public interface OnCompletionListener {
		void onCompletion(BaseAudioPlayer mp);
	}

	/**
	 * 在状态改变时回调。
	 */
	public interface OnStateChangedListener {
		void onStateChanged(BaseAudioPlayer mp);
	}

	/**
	 * 在发生错误时回调。
	 */
	public interface OnErrorListener {
		boolean onError(BaseAudioPlayer mp, int what, String extra);
	}

	/**
	 * 缓冲进度更新时回调。
	 */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseAudioPlayer mp, int percent);
	}
}
