/*
 * Extends VideoView with a State value that start uses to choose between opening a source and
 * resuming. setVideo stores a Video, and start from Init, Stop or Fail resolves its URL in
 * urlPrepare. Type "7" videos are resolved asynchronously through a CallbackRequest whose result
 * arrives on handler; other types get their URL built by UrlUtil. prepare then reopens playback
 * and sets UrlPrepare. Internal listeners registered with the superclass update the state before
 * forwarding to caller listeners.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.UrlUtil;

import java.util.Map;

import app.task.CallbackRequest;
import app.task.PathManager;
import app.task.ResultCallback;

import selratec.SylaLiaParams;

public class KwVideoView extends VideoView {

	public enum State {
		Init, UrlPrepare, Prepare, Playing, Paused, Stop, Fail
	}

	private static final String TAG = KwVideoView.class.getSimpleName();

	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;
	private OnPreparedListener onPreparedListener;

	/**
	 * Prepare is listed in State, but no shown code assigns it.
	 */
	private State state = State.Init;

	private Video video;

	private Handler handler = new Handler();

	public KwVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.initListener();
	}

	public KwVideoView(Context context) {
		super(context);

		this.initListener();
	}

	public KwVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initListener();
	}

	@Deprecated
	@Override
	public void setVideoPath(String path) {
		// The path is still passed to VideoView, but start with state Init, Stop or Fail replaces
		// it with the URL resolved from the stored Video.
		super.setVideoPath(path);
		LogManager.warn(TAG, "setVideoPath 设置无效");
	}

	@Deprecated
	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		LogManager.warn(TAG, "setVideoURI 设置无效");
	}

	@Deprecated
	@Override
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		super.setVideoURI(uri, headers);
		LogManager.warn(TAG, "setVideoURI 设置无效");
	}

	@Override
	public void start() {
		LogManager.info(TAG, "start");

		// In Prepare or Playing no case matches, so the call does nothing.
		switch (this.getState()) {
			case Init:
			case Fail:
			case Stop:
				this.urlPrepare();
				break;
			case UrlPrepare:
				super.start();
				break;
			case Paused:
				super.start();
				state = State.Playing;
				break;
		}
	}

	public void stop() {
		// Pausing keeps the current source, but the Stop state makes the next start resolve the
		// URL and reopen it.
		super.pause();
		state = State.Stop;
	}

	@Override
	public void pause() {
		super.pause();
		state = State.Paused;
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	/**
	 * The listener fields are initialized after the superclass constructor returns and before the
	 * constructor body runs, so they are non-null when registered here.
	 */
	private void initListener() {
		super.setOnCompletionListener(_completionListener);
		super.setOnErrorListener(_errorListener);
		super.setOnPreparedListener(_preparedListener);
		super.setOnInfoListener(_infoListener);
	}

	private OnPreparedListener _preparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.logInfoMessage(TAG, "onPrepared");
			state = State.Playing;
			// Playback starts from here once preparation finishes, even if the super.start call in
			// prepare came too early.
			mp.start();

			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
		}
	};

	private OnCompletionListener _completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			LogUtil.logInfoMessage(TAG, "onCompletion");
			state = State.Stop;

			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private OnErrorListener _errorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.logInfoMessage(TAG, "onError (" + what + "," + extra + ")");
			state = State.Fail;

			if (onErrorListener != null) {
				return onErrorListener.onError(mp, what, extra);
			}
			// Without a caller listener, returning false lets VideoView apply its own error
			// handling.
			return false;
		}
	};

	private OnInfoListener _infoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtil.logInfoMessage(TAG, "onInfo (" + what + "," + extra + ")");

			if (onInfoListener != null) {
				return onInfoListener.onInfo(mp, what, extra);
			}

			return false;
		}
	};

	public State getState() {
		return state;
	}

	public void setVideo(Video url) {
		video = url;
	}

	private void urlPrepare() {
		if (video != null) {
			// If the callback returns an empty value, nothing is opened and the state stays
			// unchanged, so a later start tries again.
			if ("7".equals(video.getType())) {
				SylaLiaParams params = new SylaLiaParams();
				params.setId(video.getId());
				CallbackRequest<String> request = new CallbackRequest<String>(params);
				request.setCallbackHandler(handler);
				request.setResultCallback(new ResultCallback<String>() {
					@Override
					public void onResult(int priority, String cachePath, String url, String returnValue) {
						if (!TextUtils.isEmpty(returnValue)) {
							prepare(returnValue);
						}
					}
				});
				request.execute();
			} else {
				String url = UrlUtil.buildUrl(video.getUrl(), PathManager.getTempDir());
				prepare(url);
			}
		} else {
			// A null video yields Fail, so the next start tries urlPrepare again.
			state = State.Fail;
		}
	}

	/**
	 * The old playback is stopped before the new source is opened; the state is set before start.
	 */
	private void prepare(String path) {
		this.stopPlayback();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			super.setVideoPath(path);
		} else {
			super.setVideoURI(Uri.parse(path));
		}
		state = State.UrlPrepare;
		super.start();
	}

}
