/*
 * Resolves an anti-hotlinking result over HTTP. request asks the subclass's makeUrl for a URL and
 * starts an async GET with this object as the callback. IHttpNotifyFinish then hands the body to
 * the subclass's parse. Every outcome goes through notify, which calls the listener directly or
 * posts the call to the supplied Handler. The current HttpSession, the last HttpResult and the
 * running flag are shared between request and the callbacks, and only one session is held, because
 * a new request cancels the previous one.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

public abstract  class BaseSylaLia<T extends SylaLiaResult> implements ISylaLia<T>, IHttpNotify {

	private static final String MESSAGE_HTTP_ERROR = "请求失败";
	private static final String MESSAGE_PARSE_FAIL = "解析失败";
	private static final String MESSAGE_DATA_IS_EMPTY = "数据为空";
	private static final String MESSAGE_SUCCESS = "成功";
	private static final String MESSAGE_URL_IS_EMPTY = "请求链接为null";

	private HttpSession httpSession = null;

	private String requestUrl;
	private SylaLiaListener<T> listener;

	private String TAG = "BaseSylaLia";

	private HttpResult httpResult;

	/**
	 * Volatile so that isRunning sees the writes made in request and in the HTTP callbacks.
	 */
	private volatile boolean running = false;

	private Handler notifyHandler = null;

	public BaseSylaLia(String tag, Handler notifyHandler) {
		TAG = tag;
		this.notifyHandler = notifyHandler;
	}

	/**
	 * 根据参数生成url
	 * @param info
	 * @return
	 */
	protected abstract String makeUrl(RequestParam info);

	/**
	 * 解析返回结果
	 * @param msg
	 * @return
	 */
	protected abstract T parse(String msg);

	private void cancelHttpSession() {
		if (httpSession != null) {
			httpSession.cancel();
			httpSession = null;
		}
	}

	/*
     * 防盗链数据请求开始回调
     */
    public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
		KwLog.logInfo(TAG, "请求防盗链开始");
		httpResult = result;
    }

    /*
     * 防盗链数据请求成功回调
     */
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
		KwLog.logInfo(TAG, "请求防盗链成功开始解析");
		httpResult = result;
		String body = result.getDataString();
		// A null or empty body is reported as a failure without calling parse.
		if (TextUtils.isEmpty(body)) {
			notify(false, MESSAGE_DATA_IS_EMPTY, null);
			return;
		}
		// 数据解析
		T t = parse(body);
		// Subclasses return null from parse to signal an unusable response.
		if (t == null) {
			notify(false, MESSAGE_PARSE_FAIL, null);
			return;
		}
		notify(true, MESSAGE_SUCCESS, t);
		running = false;
    }

    /*
     * 防盗链数据请求进度回调
     */
    public void IHttpNotifyProgress(HttpSession session, int had, int total, byte[] data, int len) {
    }

    /*
     * 防盗链数据请求失败回调
     */
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
		httpResult = result;
		String msg = result.code + " msg: " + result.message;
    	KwLog.logInfo(TAG, "请求防盗链失败:" + msg);
		notify(false, MESSAGE_HTTP_ERROR + msg, null);
		running = false;
    }

	@Override
	public void cancel() {
		// Once the listener is cleared, any later notify call finds null and reports nothing.
		cancelHttpSession();
		listener = null;
	}

	@Override
	public HttpResult getHttpResult() {
		return httpResult;
	}

	@Override
	public String getRequestUrl() {
		return requestUrl;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void request(RequestParam info) {
		// 有请求  先取消原有的请求
		cancelHttpSession();
		// 取url
		String url = makeUrl(info);
		// A null or empty URL fails at once through notify, so no session is created and
		// requestUrl keeps its previous value.
		if (TextUtils.isEmpty(url)) {
			notify(false, MESSAGE_URL_IS_EMPTY, null);
			return;
		}
		requestUrl = url;
		running = true;
		// 开始请求
		httpSession = new HttpSession();
		httpSession.getAsync(url, BaseSylaLia.this);
	}

	@Override
	public void setListener(SylaLiaListener<T> listener) {
		this.listener = listener;
	}

	protected void notify(final boolean success, final String message, final T result) {
		// The listener is read now, so a callback already posted still reaches it even if cancel
		// clears the field before the Handler runs it.
		final SylaLiaListener<T> currentListener = listener;
		if (notifyHandler == null) {
			if (currentListener != null) {
				currentListener.onSylaLiaFinished(BaseSylaLia.this, success, message, result);
			}
		} else {
			notifyHandler.post(new Runnable() {
				@Override
				public void run() {
					if (currentListener != null) {
						currentListener.onSylaLiaFinished(BaseSylaLia.this, success, message, result);
					}
				}
			});
		}
	}
}
