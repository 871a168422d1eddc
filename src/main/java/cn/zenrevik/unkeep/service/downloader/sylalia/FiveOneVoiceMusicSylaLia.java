/*
 * Resolves a play URL without a network request. request takes the encrypted source string carried
 * on the Music object, decrypts it with AESUtil and a key from HttpModule, and reports the result
 * synchronously through notifyResult. The listener is called directly or posted to the Handler
 * given to the constructor.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

public class FiveOneVoiceMusicSylaLia implements ISylaLia<SylaLiaResult>{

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
	public FiveOneVoiceMusicSylaLia(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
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
		// The listener is captured before posting, so a cancel after this point does not stop a
		// callback that is already posted.
		final SylaLiaListener<SylaLiaResult> currentListener = listener;
		if (handler == null) {
			if (currentListener != null) {
				currentListener.onSylaLiaFinished(FiveOneVoiceMusicSylaLia.this, success, message, result);
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (currentListener != null) {
						currentListener.onSylaLiaFinished(FiveOneVoiceMusicSylaLia.this, success, message,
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
		return running;
	}

	@Override
	public void request(RequestParam info) {
		// Everything runs on the caller's thread, so running is back to false before request
		// returns.
		running = true;
		// 取结果
		String result = info.music.source;
		// 请求结果
		boolean success = true;
		String msg;
		SylaLiaResult sylaLiaResult;
		// With no source string, a synthetic HttpResult with code -1 is stored so that
		// getHttpResult still explains the failure, and a null result is reported.
		if (TextUtils.isEmpty(result)) {
			msg = "51 url is null";
			sylaLiaResult = null;
			HttpResult httpResult = new HttpResult();
			this.httpResult = httpResult;
			httpResult.code = -1;
			httpResult.message = msg;
			success = false;
		} else {
			sylaLiaResult = new SylaLiaResult();
			sylaLiaResult.url = AESUtil.decrypt(result, HttpModule.getParamThree());
			msg = "成功";
		}
		notifyResult(success, msg, sylaLiaResult);
		running = false;
	}

	@Override
	public void setListener(SylaLiaListener<SylaLiaResult> listener) {
		this.listener = listener;
	}
}
