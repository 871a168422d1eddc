/*
 * Resolves a high-resolution play URL. A pool thread passes a play2496 query, built from the track
 * rid and the device's carSource, to JniManager.kwRidToUrl. The answer goes to the listener
 * directly or through the constructor's Handler. An empty native return is treated as failure and
 * recorded as a synthetic HttpResult with code -1.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

public class Music2496SylaLia implements ISylaLia<SylaLiaResult> {

	private static final String TAG = "Music2496AntiStealing";
	/**
	 * http请求返回结果
	 */
	private HttpResult httpResult;
	/**
	 * 标示
	 */
	private boolean running = false;
	/**
	 * 监听器
	 */
	private SylaLiaListener<SylaLiaResult> listener;
	/**
	 * 回调所在线程的Handler
	 */
	private Handler handler;
	/**
	 * 构造函数
	 * @param listener
	 * @param handler
	 */
	public Music2496SylaLia(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	/**
	 * 提示请求对应url，处理完成
	 * @param success
	 * @param message
	 * @param result
	 */
	private void notifyResult(final boolean success, final String message, final SylaLiaResult result) {
		final SylaLiaListener<SylaLiaResult> currentListener = listener;
		if (handler == null) {
			if (currentListener != null) {
				currentListener.onSylaLiaFinished(Music2496SylaLia.this, success, message, result);
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (currentListener != null) {
						currentListener.onSylaLiaFinished(Music2496SylaLia.this, success, message,
								result);
					}
				}
			});
		}
	}

	@Override
	public void cancel() {
		running = false;
		listener = null;
	}

	@Override
	public HttpResult getHttpResult() {
		return httpResult;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void request(final RequestParam info) {
		running = true;
		// The native lookup runs as an IMMEDIATELY pool job, so request returns before the
		// listener is called.
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				// 通过jni获取播放地址
				String result = JniManager
						.kwRidToUrl("play2496?rid=" + info.music.rid + "&carSource=" + DeviceUtils.carSource);
				// A cancel during the lookup is only logged here. The result still goes to
				// notifyResult, which skips delivery only if cancel has already cleared the
				// listener.
				if (!running) {//用户已经取消
					KwLog.logInfo(TAG, "user cancel");
				}
				// The result object is built even on failure, so the listener receives it with an
				// empty or null url when success is false.
				SylaLiaResult sylaLiaResult = new SylaLiaResult();
				sylaLiaResult.url = result;
				boolean success = true;
				String msg;
				if (TextUtils.isEmpty(result)) {
					msg = "2496 url is null";
					HttpResult httpResult = new HttpResult();
					Music2496SylaLia.this.httpResult = httpResult;
					httpResult.code = -1;
					httpResult.message = msg;
					success = false;
				}  else {
					msg = "成功";
				}
				notifyResult(success, msg, sylaLiaResult);
				running = false;
			}
		});
	}

	@Override
	public void setListener(SylaLiaListener<SylaLiaResult> listener) {
		this.listener = listener;
	}
}
