/*
 * Runs HTTP GET and POST requests over HttpURLConnection, either synchronously on the calling
 * thread through executeRequest or asynchronously through run on a NET pool thread. The async path
 * can write the body into a file at a byte offset to resume a download, and it reports start,
 * progress, finish and failure to an IHttpNotify listener, posted through a Handler when one is
 * set. A session keeps its own HttpResult, headers and streams. A static byte counter is shared by
 * every session that has the flow limit enabled. requestCheck ties a session to the thread that
 * created it and lets only one request through. The volatile cancelled flag is checked between
 * steps and stops the read loops.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import cn.zenrevik.base.ModuleConfig;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpSession implements IHttpSession, Runnable {
	/**
	 * requestCheck rejects any URL longer than this many chars; the value is shared by every
	 * session.
	 */
	public static int maxUrlLength = 8192; // in chars

	/**
	 * Bytes read by all sessions that have the flow limit enabled, added up per chunk; it is
	 * atomic because sessions read on pool threads at the same time.
	 */
	private static final AtomicLong totalFlow = new AtomicLong();
	private static long flowLimit = Long.MAX_VALUE;
	private static Proxy defaultProxy = Proxy.NO_PROXY;

	/**
	 * For a POST, openConnection uses postData when it is set and falls back to postStream only
	 * when postData is null.
	 */
	boolean isPost;
	byte[] postData;
	InputStream postStream;
	private IOutputStreamHelper streamHelper;

	String url = "";
	String filePath;
	/**
	 * Byte offset in the file where the download resumes; prepareDownloadFile may reset it to 0.
	 */
	int startPosition;
	/**
	 * Milliseconds, cast to int and used for both the connect and read timeouts; 0 keeps the
	 * connection defaults and a negative value fails in openConnection.
	 */
	long timeout;
	/**
	 * Volatile because cancel() can run on another thread while run() is reading on a pool thread.
	 */
	volatile boolean cancelled;
	/**
	 * The creating thread, which requestCheck compares against the caller.
	 */
	long threadId;
	Map<String, String> requestHeaders = new HashMap<String, String>();
	Proxy proxy;
	/**
	 * When set, listener callbacks are posted to it; when null they run directly on the worker
	 * thread.
	 */
	Handler handler;
	IHttpNotify listener;
	HttpURLConnection connection;
	InputStream inputStream;
	/**
	 * Collects the body in memory; run() writes to it only when there is no file path.
	 */
	ByteArrayOutputStream buffer;
	OutputStream outputStream;
	boolean flowLimitEnabled = true;
	public HttpResult result;
	/**
	 * Incremented by each requestCheck; only the value 1 passes.
	 */
	int redirectCount;
	/**
	 * Reused for every progress event when no handler is set, so no new runner is allocated per
	 * chunk.
	 */
	NotifyProgressRunner progressRunner = new NotifyProgressRunner();

	/**
	 * Sets the default Accept and Connection headers and a 10000 ms timeout, records the creating
	 * thread, and takes the handler from ModuleConfig.
	 */
	public HttpSession() {
		result = new HttpResult();
		addHeader("Accept", "*/*");
		addHeader("Connection", "Close");
		setTimeout(10000);
		threadId = Thread.currentThread().getId();
		handler = ModuleConfig.getHandler();
	}

	/**
	 * Applies the given timeout after the 10000 ms default set by this().
	 */
	public HttpSession(int timeout) {
		this();
		setTimeout(timeout);
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Result codes from this path are -1 for a failed check, -3 for a cancel, -4 for the flow
	 * limit, -5 for out of memory, 600 for an I/O error, 601 for other errors, and otherwise the
	 * HTTP status.
	 */
	HttpResult executeRequest() {
		if (!requestCheck()) {
			result.code = -1;
			return result;
		}
		result.url = url;

		if (cancelled) {
			result.errorDescription = "user cancel";
			result.code = -3;
			return result;
		}

		// With the limit enabled, the request is refused once the global byte count has passed
		// flowLimit.
		if (flowLimitEnabled && totalFlow.get() > flowLimit) {
			result.errorDescription = "flow limit";
			result.code = -4;
			return result;
		}

		// openConnection fills in result.code and the error fields itself, so only timing and
		// cleanup are needed here.
		if (!openConnection()) {
			result.totalTime = System.currentTimeMillis() - result.createTime;
			closeStreams();
			return result;
		}

		if (cancelled) {
			result.errorDescription = "user cancel";
			result.code = -3;
			closeStreams();
			return result;
		}

		try {
			// Blocks until the response headers arrive.
			result.responseCode = connection.getResponseCode();
			result.code = result.responseCode;

			// A body is read only for 200, 201 and 206.
			if (result.code == 200 || result.code == 201 || result.code == 206) {
				// success
			} else if (result.code == 302) {
				// On a 302 only the Location is stored, and the finally block still closes the
				// streams; fetch uses this field to follow the redirect once.
				String networkLocation = connection.getHeaderField("Location");
				result.location = networkLocation;
				return result;
			} else if(result.code == 302){
				url = connection.getHeaderField("Location");
				return executeRequest();
			}
			else {
				// result.code keeps the HTTP status, and success stays false.
				result.errorDescription = "resqonse code error ";
				result.exceptionName = "IOException";
				return result;
			}

			inputStream = new BufferedInputStream(connection.getInputStream());
			buffer = new ByteArrayOutputStream();
			byte[] data;
			try {
				data = new byte[4096];
			} catch (OutOfMemoryError e) {
				result.code = -5;
				result.errorDescription = "OutOfMemoryError";
				result.exceptionName = "OutOfMemoryError";
				return result;
			}
			// The read timeout is set again right before the body is read.
			if ((int) timeout > 0)
				connection.setReadTimeout((int) timeout);
			while (true) {
				int len = inputStream.read(data, 0, 4096);
				// The loop treats both -1 and 0 as the end of the body, unlike run().
				if (len <= 0 || cancelled) {
					break;
				}
				// Each chunk is added to the global counter that later requests check.
				if (flowLimitEnabled)
					totalFlow.addAndGet(len);
				try {
					buffer.write(data, 0, len);
				} catch (OutOfMemoryError e) {
					KwLog.logException("HttpSession", e);
					result.code = -5;
					result.errorDescription = "write data failed";
					result.exceptionName = "OutOfMemoryError";
					return result;
				}
			}

			if (cancelled) {
				result.errorDescription = "user cancel";
				result.code = -3;
				return result;
			}

			// Read time is the time since the start minus the connect time; for example, with
			// startTime 1000, connectTime 200 and a current time of 1900, readTime is 700.
			result.readTime = System.currentTimeMillis() - result.startTime
					- result.connectTime;
			try {
				result.data = buffer.toByteArray();
			} catch (OutOfMemoryError e) {
				result.code = -5;
				result.errorDescription = "OutOfMemoryError";
				result.exceptionName = "OutOfMemoryError";
				return result;
			}

			result.success = true;
		} catch (IOException e) {
			e.printStackTrace();
			result.code = 600;
			result.errorDescription = "read data failed";
			result.exceptionName = "IOException";
			KwLog.error("musiclog", "ioe :" + e.getMessage());
		} catch (Exception e) {
			result.code = 601;
			result.errorDescription = "unknown: " + e;
			result.exceptionName = KwDebug.getExceptionName(e);
		} finally {
			result.totalTime = System.currentTimeMillis() - result.createTime;
			closeStreams();
		}
		return result;
	}

	/**
	 * Opens the file for each chunk, seeks to the absolute position and writes count bytes. It
	 * returns true when there is no file path, so memory-only reads still count their bytes, and
	 * false on an I/O error. Errors on close are ignored.
	 */
	boolean writeFileChunk(byte[] bytes, int count, int position) {
		if (filePath == null)
			return true;
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(filePath, "rw");
			f.seek(position);
			f.write(bytes, 0, count);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (f != null)
					f.close();
			} catch (IOException ie) {
			}
		}
		return true;
	}

	enum notifyType {
		NOTIFY_START, NOTIFY_FAILED, NOTIFY_FINISH
	}

	/**
	 * Carries one progress event. run() drops the event if the session was cancelled or has no
	 * listener. It calls the listener under the session lock so that a progress callback never
	 * interleaves with dispatchNotify.
	 */
	class NotifyProgressRunner implements Runnable {
		int total;
		int current;
		byte[] data;
		int length;
		public NotifyProgressRunner update(int total, int current, byte[] data, int length) {
			this.total = total;
			this.current = current;
			this.data = data;
			this.length = length;
			return this;
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}

			// Takes a local copy because cancel() may null the field at the same moment.
			IHttpNotify listener = HttpSession.this.listener;
			if (listener == null) {
				return;
			}

			synchronized (HttpSession.this) {
				listener.IHttpNotifyProgress(HttpSession.this, total, current, data, length);
			}
			// Drops the chunk reference once the listener has had it.
			data = null;
		}
	}

	/**
	 * Holds the session lock and checks cancelled and the listener again at delivery time; len is
	 * used only by NOTIFY_START.
	 */
	void dispatchNotify(final notifyType type, final int len) {
		synchronized (HttpSession.this) {
			if (cancelled) {
				return;
			}

			IHttpNotify listener = this.listener;
			if (listener == null) {
				return;
			}

			switch (type) {
			case NOTIFY_START:
				listener.IHttpNotifyStart(this, len, result);
				break;
			case NOTIFY_FAILED:
				listener.IHttpNotifyFailed(this, result);
				break;
			case NOTIFY_FINISH:
				listener.IHttpNotifyFinish(this, result);
				break;
			}
		}
	}

	/**
	 * Returns false for a null url or path or a negative offset. Otherwise it stores the path and
	 * offset for run() and defers to getAsync.
	 */
	public boolean downloadFrom(String url, int filePos, String filePath,
			IHttpNotify listener) {
		if (url == null || filePos < 0 || filePath == null) {
			return false;
		}
		this.filePath = filePath;
		startPosition = filePos;
		return getAsync(url, listener);
	}

	/**
	 * Downloads from offset 0, so any existing file at the path is truncated to empty by
	 * prepareDownloadFile.
	 */
	public boolean download(String url, String filePath, IHttpNotify listener) {
		return downloadFrom(url, 0, filePath, listener);
	}

	/**
	 * requestCheck runs on the caller's thread, which must be the creating thread, and it must be
	 * the session's first request. A false return means nothing was scheduled and result.code is
	 * -1.
	 */
	public boolean getAsync(String url, IHttpNotify listener) {
		KwLog.debug("musiclog", "测试播放获取防盗链成功开始真正下载 异步请求"+url);
		this.url = url;
		this.listener = listener;

		if (!requestCheck()) {
			result.code = -1;
			return false;
		}

		KwThreadPool.runThread(KwThreadPool.JobType.NET, this);

		return true;
	}

	/**
	 * Same as getAsync but marks the request as a POST; a null url or body is refused before any
	 * field is set.
	 */
	public boolean postAsync(String url, IHttpNotify listener, byte[] postData) {
		if (url == null || postData == null) {
			KwLog.warn("HttpSession", "asyncPost(error):null");
			return false;
		}

		isPost = true;
		this.postData = postData;
		this.url = url;
		this.listener = listener;

		if (!requestCheck()) {
			result.code = -1;
			KwLog.warn("HttpSession", "asyncPost(error):requestCheck error");
			return false;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
		return true;
	}

	/**
	 * Clears the listener first so no further callbacks are dispatched, then raises the flag that
	 * the read loops check between chunks. It returns true in every case.
	 */
	public boolean cancel() {
		listener = null;
		if (true == cancelled) {
			return true;
		}
		cancelled = true;
		return true;
	}

	/**
	 * Synchronized, with each close in its own try, so a failure closing one stream does not skip
	 * the others.
	 */
	synchronized void closeStreams() {
		try {
			if (buffer != null) {
				buffer.close();
			}
		} catch (Exception e) {
		}

		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception e) {
		}

		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
		}

		try {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Throwable e) {
			connection = null;
		}
	}

	public static class Builder {
		public Builder() {
			HttpSession http = new HttpSession();
		}
	}

	/**
	 * Plain substring match on the URL; only for these hosts does openConnection record the
	 * resolved IP in result.ip.
	 */
	private boolean isCdnHost() {
		return url != null && (url.contains("sycdn.media.example") || url.contains("yypd1.media.example") 
				|| url.contains("video.media.example"));
	}
	boolean openConnection() {
		String urlString = url;
		if (!urlString.toUpperCase().startsWith("HTTP")) {
			urlString = "http://" + url;
		}

		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result.errorDescription = "url error";
			result.exceptionName = "MalformedURLException";
			result.code = -7;
			return false;
		}

		if (isCdnHost()) {
			result.ip = HttpUtil.getIpAddress(url.getHost());
		}

		try {
			try {
				// A per-session proxy wins; otherwise Proxy.NO_PROXY is used.
				Proxy usingProxy = proxy != null ? proxy : defaultProxy;
				connection = (HttpURLConnection) url
						.openConnection(usingProxy);
				// readResponseHeaders reads the host before getResponseCode and compares it
				// afterwards to record where the request ended.
				connection.setInstanceFollowRedirects(true);
				if (connection instanceof HttpsURLConnection) {
					SSLSocketFactory sslSocketFactory = KwSSLSocketFactory.create();
					((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
				}
			} catch (IOException e) {
				e.printStackTrace();
				result.code = -508;
				String errMsg = e.getMessage();
				// Keeps errorDescription bounded: a 300-char message is cut to its first 128
				// chars.
				if (errMsg != null && errMsg.length() > 128) {
					errMsg = errMsg.substring(0, 128);
				}
				result.errorDescription = "connect error:" + errMsg;
				result.exceptionName = "IOException";
				return false;
			}

			// Headers must be set before the connection opens, which is why run() calls
			// prepareDownloadFile, which adds Range and Accept-Encoding, before this.
			if (requestHeaders != null) {
				for (String key : requestHeaders.keySet()) {
					connection.setRequestProperty(key, requestHeaders.get(key));
				}
			}

			// The long is cast to int, so for example 3000000000L wraps to -1294967296 and fails
			// here with -500.
			if ((int) timeout != 0) {
				if ((int) timeout <= 0) {
					result.code = -500;
					result.errorDescription = "connect timeout";
					result.exceptionName = "TimeoutException";
					return false;
				}
				connection.setConnectTimeout((int) timeout);
				connection.setReadTimeout((int) timeout);
			}

			try {
				// getOutputStream opens the connection itself, so connect() is not called on this
				// path and connectTime stays unset.
				if (isPost) {
					connection.setDoOutput(true);
					connection.setDoInput(true);

					outputStream = new BufferedOutputStream(connection.getOutputStream());

					// The stream is copied 8 KB at a time, wrapped by the helper's header, chunk
					// and footer writes when a helper is set.
					if (postData != null) {
						outputStream.write(postData);
						outputStream.flush();
					} else if (postStream != null) {
						byte[] buf = new byte[8192];
						IOutputStreamHelper helper = streamHelper;
						if (helper != null) {
							helper.writeHeader(outputStream);
						}

						while (true) {
							int len = postStream.read(buf);
							if (len == -1) {
								break;
							}
							if (helper != null) {
								helper.writeChunk(outputStream, buf, 0, len);
							}else{
								outputStream.write(buf, 0, len);
							}
						}

						if (helper != null) {
							helper.writeFooter(outputStream);
						}
						outputStream.flush();
					} else {
						// postStream is null
						return true;
					}
				} else {
					// connectTime is measured from result.startTime, which run() sets before this
					// call.
					connection.connect();
					result.connectTime = System.currentTimeMillis() - result.startTime;
				}
			} catch (IOException e) {
				result.code = -506;
				String errMsg = KwDebug.getStackTraceString(e);
				if (errMsg != null && errMsg.length() > 128) {
					errMsg = errMsg.substring(0, 128);
				}
				result.errorDescription = "conn.IOException:" + errMsg;
				result.exceptionName = "IOException";
				return false;
			}
		} catch (NetworkOnMainThreadException e) {
			if (!cancelled) {
				result.code = 800;
				result.errorDescription = "此接口不能在主线程调用";
			}
			return false;
		} catch (Exception e) {
			if (!cancelled) {
				result.code = -501;
				if(e instanceof TimeoutException){
					result.code = -520;
				}
				
				String errMsg = e.getMessage();
				if (errMsg != null && errMsg.length() > 128) {
					errMsg = errMsg.substring(0, 128);
				}
				result.errorDescription = "conn.Exception:" + errMsg;
				result.exceptionName = KwDebug.getExceptionName(e);
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true without doing anything when there is no file path. It creates the file and
	 * reconciles its length with startPosition: a longer file is truncated to startPosition, a
	 * shorter one is emptied and the download restarts from 0, and an equal one is kept. For
	 * example, a 5000-byte file with startPosition 3000 is cut to 3000 and "bytes=3000-" is
	 * requested. Accept-Encoding identity is set on every success path.
	 */
	boolean prepareDownloadFile() {
		if (TextUtils.isEmpty(filePath))
			return true;
		File f;

		try {
			f = new File(filePath);
			if (!f.exists())
				f.createNewFile();
		} catch (IOException e) {
			KwLog.error(TAG, "downloadFileProcess: createNewFile " + filePath);
			KwLog.logException(TAG, e);
			return false;
		}

		// The file is cut back so that new bytes land directly after the kept part.
		if (f.length() > startPosition) {
			// Trim the file back to the start position.
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(filePath, "rw");
				file.setLength(startPosition);
			} catch (IOException e) {
				KwLog.error(TAG, "downloadFileProcess: RandomAccessFile setLength " + e.getMessage());
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (file != null)
						file.close();
				} catch (IOException e) {
				}
			}
			// A Range header is sent only for a nonzero offset; from 0 the whole body is
			// requested.
			if (startPosition > 0)
				addHeader("Range", "bytes=" + startPosition + "-");
			addHeader("Accept-Encoding", "identity");
			// For example, a 1000-byte file with startPosition 3000 cannot be resumed, so the file
			// is emptied and startPosition becomes 0.
			return true;
		} else if (f.length() < startPosition) {
			// Trim the file back to zero-length, (and reset startPosition).

			KwLog.warn(TAG, "downloadFileProcess:f.length() < startPosition");
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(filePath, "rw");
				file.setLength(0);
			} catch (IOException e) {
				KwLog.error(TAG, "downloadFileProcess: RandomAccessFile setLength " + e.getMessage());
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (file != null)
						file.close();
				} catch (IOException e) {
				}
			}
			startPosition = 0;

			addHeader("Accept-Encoding", "identity");
			return true;
		} else {
			if (startPosition > 0)
				addHeader("Range", "bytes=" + startPosition + "-");
			addHeader("Accept-Encoding", "identity");
			return true;
		}
	}

	/**
	 * When false, this session skips the limit check and does not add its bytes to the global
	 * counter.
	 */
	public void setFlowLimitEnabled(boolean flowLimitEnabled) {
		this.flowLimitEnabled = flowLimitEnabled;
	}

	/**
	 * Closes the streams and records the total time, then posts FINISH if the result is OK.
	 * Otherwise it posts FAILED, but only when the session was not cancelled.
	 */
	void onRequestDone() {
		closeStreams();
		result.totalTime = System.currentTimeMillis() - result.createTime;
		if (result.isOk()) {
			postNotify(notifyType.NOTIFY_FINISH, 0);
		} else {
			if (!cancelled){
				if(result.isOk()){
					postNotify(notifyType.NOTIFY_FINISH, 0);
				}else{
					postNotify(notifyType.NOTIFY_FAILED, 0);
				}
			}
		}
	}

	/**
	 * Follows at most one 302. It resets redirectCount so that the second executeRequest passes
	 * requestCheck, and a second 302 is returned as it stands.
	 */
	public HttpResult fetch(String url) {
		this.url = url;
		KwLog.info(TAG, "http url=" + url); 
		
		HttpResult ret = executeRequest();
		
		if(ret.code == 302){
			redirectCount = 0; // 重定向需要更新计数器
			this.url = ret.location;
			ret = executeRequest();
		}
		
		return ret;
	}

	/**
	 * Returns an empty array for a success with no body and null for any failure.
	 */
	public byte[] getBytes(String url) {
		HttpResult result = fetch(url);

		if (result != null && result.isOk()) {
			if (result.data == null)
				return new byte[0];
			return result.data;
		}
		
		return null;
	}

	/**
	 * Returns the content length, -1 when the length is unknown or not trusted, or -2 on failure;
	 * only -2 aborts run().
	 */
	int readResponseHeaders() {
		try {
			String host = connection.getURL().getHost();
			result.responseCode = connection.getResponseCode();
			result.code = result.responseCode;
			// result.location is set only when the connection's host changed during the request.
			if (!connection.getURL().getHost().equalsIgnoreCase(host)) {
				result.location = connection.getURL().toString();
			}
			if (result.code != 200 && result.code != 201 && result.code != 206) {
				result.errorDescription = "response code error" + result.code;
				result.exceptionName = "IOException";
				return -2;
			}

			int conentLen = connection.getContentLength();

			// The length is dropped unless Accept-Encoding is identity. An async read with no file
			// path never gets that header from prepareDownloadFile, so it gets -1 here unless the
			// caller added the header, and the error fields are filled even though the request
			// goes on.
			if (requestHeaders == null
					|| !"identity".equals(requestHeaders.get("Accept-Encoding"))) {
				conentLen = -1;
				result.errorDescription = "getContentLength identity -1";
				result.exceptionName = "IOException";
			}
			return conentLen;
		} catch (IOException e) {
			result.code = -503;
			String errMsg = e.getMessage();
			if (errMsg != null && errMsg.length() > 128) {
				errMsg = errMsg.substring(0, 128);
			}
			result.errorDescription = "get response code exception:" + errMsg;
			result.exceptionName = "IOException";
			return -2;
		} catch (Exception e) {
			if (!cancelled) {
				String errMsg = e.getMessage();
				if (errMsg != null && errMsg.length() > 128) {
					errMsg = errMsg.substring(0, 128);
				}
				result.errorDescription = "getResponseHeader:" + errMsg;
				result.exceptionName = KwDebug.getExceptionName(e);
			}
			return -2;
		}
	}

	/**
	 * Decodes the body with the given charset; returns null on failure or when there is no body.
	 */
	public String getText(String url, String charset) {
		HttpResult result = fetch(url);

		if (result != null && result.isOk() && result.data != null) {
			return result.dataToString(charset);
		}

		return null;
	}

	/**
	 * Skips the post when no listener is set; dispatchNotify checks again at delivery because
	 * cancel() may run in between.
	 */
	void postNotify(notifyType type, int x) {
		if (listener == null) {
			return;
		}

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatchNotify(type, x);
				}
			});
		} else {
			dispatchNotify(type, x);
		}
	}

	/**
	 * When no handler is set, the shared runner is run at once on the worker thread and gets the
	 * live read buffer, so the listener must use the data before returning because the next read
	 * overwrites it.
	 */
	void postProgress(int total, int current, byte[] data, int length) {
		if (listener == null) {
			return;
		}

		if (handler != null) {
			// Each posted progress event gets its own runner and its own copy of the chunk, so a
			// later read cannot change an earlier event before it runs.
			NotifyProgressRunner progressRunner = new NotifyProgressRunner().update(total, current,
					Arrays.copyOf(data, length), length);
			handler.post(progressRunner);
		} else {
			NotifyProgressRunner progressRunner = this.progressRunner.
					update(total, current, data, length);
			progressRunner.run();
		}
	}

	private static final String TAG = "HttpSession";
	
	/**
	 * Runs on the calling thread with a new session, a 10000 ms timeout and UTF-8; null means the
	 * request failed.
	 */
	public static String fetchString(String url) {
		HttpSession session = new HttpSession();
		session.setTimeout(10000);
		return session.getText(url, "UTF-8");
	}
	
	/**
	 * Async pipeline on a pool thread: flow limit check, file preparation, connect, headers,
	 * START, the read loop that writes to the file or the buffer with progress events, end-of-body
	 * checks, and then FINISH or FAILED through onRequestDone.
	 */
	@Override
	public void run() {
		KwLog.debug(TAG, "run");
		result.startTime = System.currentTimeMillis();
		result.url = url;
		if (flowLimitEnabled && totalFlow.get() > flowLimit) {
			result.errorDescription = "flow limit";
			result.code = -4;
			onRequestDone();
			return;
		}

		if (prepareDownloadFile()) {
		} else {
			result.errorDescription = "file error";
			result.code = -6;
			onRequestDone();
			return;
		}

		if (cancelled) {
			result.errorDescription = "user cancel";
			result.code = -3;
			onRequestDone();
			return;
		}

		if (!openConnection()) {
			onRequestDone();
			return;
		}

		int conLen = readResponseHeaders();
		if (-2 == conLen) {
			onRequestDone();
			return;
		}

		// START carries the full size, startPosition plus the remaining length, so resuming at
		// 3000 with 7000 bytes left reports 10000. For a file download of unknown length, START is
		// sent only after the loop.
		if (-1 != conLen || null == filePath) {
			postNotify(notifyType.NOTIFY_START, startPosition + conLen);
		}

		try {
			inputStream = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			result.errorDescription = "getInputStream failed";
			result.exceptionName = "IOException";
			onRequestDone();
			return;
		}

		// Created in every case but written only when there is no file path.
		buffer = new ByteArrayOutputStream();
		byte[] bytes;
		try {
			bytes = new byte[16384];
		} catch (OutOfMemoryError e) {
			result.errorDescription = "buffer OutOfMemoryError";
			result.exceptionName = "OutOfMemoryError";
			return;
		}
		int totalSize = 0;

		// The read timeout is applied before the first read and again after each read.
		if (!applyReadTimeout()) {
			onRequestDone();
			return;
		}

		while (!cancelled) {
			int len = 0;
			try {
				len = inputStream.read(bytes, 0, 16384);
			} catch (IOException e) {
				KwLog.error("netTrace","IOException:"+url);
				KwLog.logException("netTrace", e);
				KwLog.debug(TAG, "call(): read error");
				result.errorDescription = "InputStream read error";
				result.exceptionName = "IOException";
				result.code = -8;
				onRequestDone();
				return;
			} catch (Exception e) {
				String errMsg = e.getMessage();
				if (errMsg != null && errMsg.length() > 128) {
					errMsg = errMsg.substring(0, 128);
				}
				result.errorDescription = "InputStream read:" + errMsg;
				result.exceptionName = KwDebug.getExceptionName(e);
				result.code = -8;
				if (cancelled) {
				} else {
					result.code = -504;
				}
				onRequestDone();
				return;
			}

			// At end of stream a file download must have received exactly the Content-Length when
			// it is known, and the file must be startPosition plus totalSize long; for example, a
			// resume at 3000 that received 7000 bytes must leave a 10000-byte file.
			if (len >= 0) {
			} else {
				if (null != filePath) {
					if (totalSize != conLen && -1 != conLen) {
						result.errorDescription = "ContentLength error";
						onRequestDone();
						return;
					}
					File f = new File(filePath);
					if (startPosition + totalSize != f.length()) {
						result.errorDescription = "io error (file lenght error) ";
						onRequestDone();
						return;
					}
				}
				break;
			}

			if (!applyReadTimeout()) {
				onRequestDone();
				return;
			}
			// A read of 0 bytes moves to the next read without counting anything.
			if (len == 0) {
				continue;
			}

			if (flowLimitEnabled)
				totalFlow.addAndGet(len);

			if (null == filePath) {
				try {
					buffer.write(bytes, 0, len);
				} catch (OutOfMemoryError e) {
					result.errorDescription = "OutputStream write OutOfMemoryError";
					result.exceptionName = "OutOfMemoryError";
					onRequestDone();
					return;
				}
			}

			// Before each write the file must be exactly as long as what has been written so far,
			// which catches changes made to the file from outside.
			if (null != filePath) {
				File f = new File(filePath);
				if (startPosition + totalSize != f.length()) {
					KwLog.warn(TAG,
							"check file length error: " + f.getAbsolutePath()
									+ " startPosition: " + startPosition
									+ " totalRead: " + totalSize + " length: "
									+ f.length());
					result.errorDescription = "io error (check file length error)";
					onRequestDone();
					return;
				}
			}

			// writeFileChunk returns true when there is no path, so totalSize also counts bytes
			// kept only in memory.
			if (writeFileChunk(bytes, len, startPosition + totalSize)) {
				totalSize += len;
			} else {
				result.errorDescription = "write file error";
				result.exceptionName = "IOException";
				result.code = -6;
				onRequestDone();
				return;
			}

			// No progress is sent for a file download of unknown length. A memory read of unknown
			// length from offset 0 reports a total of -1.
			if (-1 == conLen && null != filePath) {
			} else {
				postProgress(startPosition + conLen, startPosition + totalSize,
						bytes, len);
			}

		}

		// errorDescription is set, but onRequestDone sends no callback because the session is
		// cancelled.
		if (cancelled) {
			result.errorDescription = "user cancel";
			onRequestDone();
			return;
		}
		result.readTime = System.currentTimeMillis() - result.startTime
				- result.connectTime;

		try {
			// For a file download the buffer was never written, so data is a zero-length array.
			result.data = buffer.toByteArray();
		} catch (OutOfMemoryError e) {
			result.errorDescription = "result data OutOfMemoryError";
			result.exceptionName = "OutOfMemoryError";
			onRequestDone();
			return;
		}
		result.success = true;

		// Deferred START for a file download of unknown length; its total is startPosition - 1,
		// for example -1 from offset 0.
		if (-1 == conLen && null != filePath) {
			postNotify(notifyType.NOTIFY_START, startPosition + conLen);
		}
		onRequestDone();
	}

	/**
	 * Synchronous POST that streams the body from inputStream, through the stream helper when one
	 * is set.
	 */
	public HttpResult uploadStream(String url, InputStream inputStream) {
		isPost = true;
		postStream = inputStream;
		this.url = url;

		return executeRequest();
	}

	/**
	 * Synchronous POST of the byte array; it shares executeRequest and its result codes with
	 * fetch.
	 */
	public HttpResult postSync(String url, byte[] postData) {
		isPost = true;
		this.postData = postData;
		this.url = url;
		KwLog.debug("useTCPProxy", "post before syncHttp ");
		HttpResult result=executeRequest();
		KwLog.debug("useTCPProxy", "post after syncHttp res = " + result.code);
		return result;
	}

	/**
	 * Fails for an empty URL, a URL over maxUrlLength, or a caller other than the creating thread.
	 */
	boolean requestCheck() {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.length() > maxUrlLength) {
			return false;
		}

		// only usable from the thread that created the session
		if (Thread.currentThread().getId() != threadId) {
			return false;
		}

		// Counts every check, so a session passes only once unless redirectCount is reset, as
		// fetch does for its single redirect.
		redirectCount++;
		return 1 == redirectCount;
	}

	public void setStreamHelper(IOutputStreamHelper streamHelper) {
		this.streamHelper = streamHelper;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * On failure it sets -505 unless cancelled, and the error text then becomes "unknown: "
	 * followed by the exception.
	 */
	boolean applyReadTimeout() {
		try {
			if ((int) timeout > 0) {
				connection.setReadTimeout((int) timeout);
			}
		} catch (Exception e) {
			String errMsg = e.getMessage();
			if (errMsg != null && errMsg.length() > 128) {
				errMsg = errMsg.substring(0, 128);
			}
			result.errorDescription = "setReadTime:" + errMsg;
			result.exceptionName = KwDebug.getExceptionName(e);
			if (!cancelled) {
				result.code = -505;
				result.errorDescription = "unknown: " + e;
			}
			return false;
		}
		return true;
	}

	/**
	 * Replaces any earlier value with the same name; keys are matched exactly, including case, in
	 * the map.
	 */
	public void addHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	abstract static class SyncRunnable implements Runnable {
	}
}
