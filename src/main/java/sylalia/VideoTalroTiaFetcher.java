/*
 * Resolves a playback address for a video item and reports it through the listener. start picks a
 * path from the item's source: an empty source or "7" sends an asynchronous CallbackRequest keyed
 * by the music id and reports from its callback, while any other source resolves the item's lyric
 * field against the temp directory inside start itself. cancel and isRunning act only on the
 * pending request; getResult and getUrl return null.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaFallbackResult;
import selratec.SylaLiaParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.UrlUtil;
import app.log.LogManager;
import app.task.CallbackRequest;
import app.task.PathManager;
import app.task.ResultCallback;

/**
 * <li>描述:视频防盗链地址获取
 */
public class VideoTalroTiaFetcher implements SylaLiaTask<SylaLiaFallbackResult> {
	private SylaLiaListener<SylaLiaFallbackResult> callback;
	private CallbackRequest<String> mRequestTask;
	private Handler handler;

	public VideoTalroTiaFetcher(SylaLiaListener<SylaLiaFallbackResult> callback, Handler handler) {
		setCallback(callback);
		this.handler = handler;
	}

	private void notifyResult(final boolean success, final String mess, final SylaLiaFallbackResult result,
			final long time) {
		// The listener is read now, so a later setCallback does not change who receives this
		// result.
		final SylaLiaListener<SylaLiaFallbackResult> listener = this.callback;
		// Without a handler the listener runs on the calling thread; with one, the call is posted
		// to the handler's thread.
		if (handler == null) {
			if (listener != null) {
				listener.onResult(this, success, mess, result, time);
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onResult(VideoTalroTiaFetcher.this, success, mess, result, time);
					}
				}
			});
		}
	}

	@Override
	public void start(final RequestParam param) {
		final long start = System.currentTimeMillis();
		Music music = param.music;
		// 来源为空或为"7"时通过接口获取播放地址
		if (TextUtils.isEmpty(music.source) || "7".equals(music.source)) {
			SylaLiaParams iParams = new SylaLiaParams();
			iParams.setUserId(param.getMusicId());
			mRequestTask = new CallbackRequest<String>(iParams);
			final long startTime = System.currentTimeMillis();

			mRequestTask.setResultCallback(new ResultCallback<String>() {
				@Override
				public void onResult(int code, String message, String extra, String data) {
					LogManager.info("VideoSylaLia", "code: " + code + " message: " + message + " extra: " + extra
							+ " data: " + data);
					// A listener cleared before the reply arrives means the result is dropped.
					if (getCallback() == null) {
						return;
					}
					boolean ret = code == 0;
					SylaLiaFallbackResult result = null;
					if (ret) {
						result = new SylaLiaFallbackResult();
						result.setUrl(data);
					}
					// A zero code with empty data still fails, reported as "url is empty" with a
					// null result.
					if (result != null && !TextUtils.isEmpty(result.url)) {
						String resultStr = message;

						long usedTime = System.currentTimeMillis() - startTime;
						notifyResult(ret, resultStr, result, usedTime);
					} else {
						ret = false;
						String resultStr = "url is empty";
						result = null;
						long usedTime = System.currentTimeMillis() - startTime;
						notifyResult(ret, resultStr, result, usedTime);
					}
				}
			});
			mRequestTask.execute();
		} else {
			// Other sources make no request: success means resolving the lyric field gave a
			// non-empty URL.
			String url = UrlUtil.resolveUrl(music.lyric, PathManager.getTempDir());
			boolean success = !TextUtils.isEmpty(url);
			SylaLiaFallbackResult result = new SylaLiaFallbackResult();
			result.setUrl(url);

			String message = null;
			if (!success) {
				result = null;
				message = "获取url失败";
			} else {
				message = "success";
			}

			long usedTime = System.currentTimeMillis() - start;
			// This path calls the listener directly on the current thread, not through the
			// handler.
			callback.onResult(this, success, message, result, usedTime);
		}
	}

	@Override
	public void cancel() {
		// Only the network path can be cancelled; the other path finishes inside start.
		if (mRequestTask != null) {
			mRequestTask.cancel();
		}
	}

	@Override
	public HttpResult getResult() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	public SylaLiaListener<SylaLiaFallbackResult> getCallback() {
		return callback;
	}

	public void setCallback(SylaLiaListener<SylaLiaFallbackResult> callback) {
		this.callback = callback;
	}

	@Override
	public boolean isRunning() {
		return mRequestTask != null && !mRequestTask.isCancelled();
	}

}
