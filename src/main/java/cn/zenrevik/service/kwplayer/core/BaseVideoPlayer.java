/*
 * Abstract base for video players, holding protected listeners for preparation, completion,
 * errors, state changes, buffering and video size. It also keeps a private integer state guarded
 * by a lock. Subclasses update that state through setState, which notifies the state listener when
 * the value changes.
 */
package cn.zenrevik.service.kwplayer.core;

/**
 * 视频播放器的基类。
 */
public abstract class BaseVideoPlayer {

	/**
	 * Guards only the read and swap of state; the listener is called after the lock is released,
	 * so a callback never runs while holding it.
	 */
	private final Object lock = new Object();

	private int state = 0;

	protected OnPreparedListener preparedListener = null;

	protected OnCompletionListener completionListener = null;

	protected OnErrorListener errorListener = null;

	protected OnStateChangedListener stateChangedListener = null;

	protected OnBufferingUpdateListener bufferingUpdateListener = null;

	protected OnVideoSizeChangedListener videoSizeChangedListener = null;

	public void setState(int newState) {
		int pre;
		synchronized (lock) {
			pre = state;
			state = newState;
		}
		// Compares against the value read under the lock, so repeating the current state produces
		// no callback.
		if (pre != newState && stateChangedListener != null) {
			stateChangedListener.onStateChanged(BaseVideoPlayer.this);
		}
	}

	/**
	 * 在播放完成时回调该接口。
	 */
	public interface OnCompletionListener {
		void onCompletion(BaseVideoPlayer mp);
	}

	/**
	 * 在播放器准备好了时回调。
	 */
	public interface OnPreparedListener {
		void onPrepared(BaseVideoPlayer mp);
	}

	/**
	 * 在发生错误时回调。
	 */
	public interface OnErrorListener {
		boolean onError(BaseVideoPlayer mp, int what, int extra);
	}

	/**
	 * 在状态改变时回调。
	 */
	public interface OnStateChangedListener {
		void onStateChanged(BaseVideoPlayer mp);
	}

	/**
	 * 用来告诉当前缓冲到哪里了。
	 */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseVideoPlayer mp, int percent);
	}

	public interface OnInfoListener {
	}

	/**
	 *  视频大小发生改变时回调。
	 */
	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(BaseVideoPlayer mp, int width, int height);
	}
}
