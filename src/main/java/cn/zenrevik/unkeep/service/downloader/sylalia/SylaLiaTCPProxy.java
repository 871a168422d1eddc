/*
 * Fetches an anti-hotlinking result over a plain TCP line protocol. asyncGet stores the URL and
 * runs this object on a NET pool thread. run connects on port 80 to a server taken from ConfMgr
 * and sends a random key, the URL, the device id and a fixed marker line. It checks the server's
 * encoded echo of the key before reading a result whose length is sent first. Success, or a
 * failure numbered 1 (connect), 2 (streams), 3 (send), 4 (reply) or 5 (empty), is delivered on the
 * threadHandler's handler, after which cancel closes the socket and drops the listener.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import app.bus.ThreadMessageHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

/**
 * 防盗链的封装类
 */
public final class SylaLiaTCPProxy implements Runnable {

	private static final String TAG = "SylaLiaTCPProxy"; //$NON-NLS-1$
	private static final int SERVER_PORT = 80;
	/**
	 * socket连接
	 */
	private Socket socket;
	/**
	 * 请求的url
	 */
	private String url;
	/**
	 * 监听器
	 */
	private OnFinishedListener listener;

	private ThreadMessageHandler threadHandler;

	/**
	 * 构造函数
	 * @param threadHandler
	 * @param listener
	 */
	public SylaLiaTCPProxy(ThreadMessageHandler threadHandler, OnFinishedListener listener) {
		this.threadHandler = threadHandler;
		this.listener = listener;
	}

	/**
	 * 失败
	 * @param errorCode
	 * @param errorMsg
	 */
	private void onFailed(final int errorCode, final String errorMsg) {
		// The listener call and cancel both run on the threadHandler's handler through
		// MessageManager, so each report is followed by closing the socket.
		MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(),
				new MessageManager.Runner() {
					@Override
					public void call() {
						if (listener != null) {
							listener.onSylaLiaTCPProxyFinished(url, false, null, errorCode, errorMsg);
						}
						cancel();
					}
				});
	}
	/**
	 * 成功
	 * @param msg
	 */
	private void onSuccess(final String msg) {
		MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(),
				new MessageManager.Runner() {
					@Override
					public void call() {
						if (listener != null) {
							listener.onSylaLiaTCPProxyFinished(url, true, msg, 0, ""); //$NON-NLS-1$
						}
						cancel();
					}
				});
	}

	/**
	 * 异步取防盗链的结果
	 * @param url
	 * @param listener
	 */
	public void asyncGet(String url, OnFinishedListener listener) {
		// A null listener keeps the one set by the constructor or by an earlier call.
		this.url = url;
		if (listener != null) {
			this.listener = listener;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
		listener = null;
	}

	/**
	 * 发送和接受服务器返回数据
	 */
	public void run() {
		// The server host comes from the appconfig section, with a built-in fallback.
		String server = ConfMgr.getStringValue("appconfig", "kwudpdnsserver", "203.0.113.13");

		// 发送: 随机key、url、设备标识、"sylalia"
		// 接收: ok、校验key、结果长度、结果
		try {
			socket = new Socket(server, SERVER_PORT);
			// Reads block for at most 10 seconds, and a timeout surfaces as failure code 4.
			socket.setSoTimeout(10 * 1000);
		} catch (IOException e) {
			onFailed(1, StringUtils.throwableToString(e));
			return;
	}
		LogMgr.e(TAG, "SylaLiaTCPProxy run"); //$NON-NLS-1$
		BufferedReader input = null;
		PrintWriter output = null;
		try {
			input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
		} catch (Exception e) {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ex) {
				}
			}
			LogMgr.logException(TAG, e);
			onFailed(2, StringUtils.throwableToString(e));
			return;
		}

		String out;
		String in;
		Random rand = new Random(System.currentTimeMillis());
		// The key is in the range 0 to 99999 and must come back encoded in the reply.
		int key = rand.nextInt(100000);
		try {
			// Request is four lines in this order: random key, url, device id, then the literal
			// "sylalia".
			out = String.valueOf(key);
			output.println(out);
			output.println(url);
			output.println(DeviceUtils.deviceId);
			output.println("sylalia");//$NON-NLS-1$
			output.flush();
		} catch (Exception e) {
				try {
					input.close();
					output.close();
			} catch (Exception ex) {
		}    
			LogMgr.logException(TAG, e);
			onFailed(3, StringUtils.throwableToString(e));
			return;
	}

		String result = null;
		try {
		in = input.readLine();
			if (in == null) {
				throw new Exception("nodata"); //$NON-NLS-1$
			}
			if (in.indexOf("ok") != 0) { //$NON-NLS-1$
				throw new Exception("not ok"); //$NON-NLS-1$
			}
			in = input.readLine();
			if (in == null) {
				throw new Exception("no key1"); //$NON-NLS-1$
			}
			// The server sends key*2 plus the URL length: key 100 with a 20-char URL gives 220,
			// and (220-20)/2 gives back 100. A mismatch or a non-numeric line is failure 4.
			int returnKey = Integer.parseInt(in);
			int topKey = (returnKey - url.length()) / 2;
			if (key != topKey) {
				throw new Exception("inputKey = " + key + " outputKey = " + topKey); //$NON-NLS-1$ //$NON-NLS-2$
			}
			in = input.readLine();
			if (in == null) {
				throw new Exception("no key2"); //$NON-NLS-1$
			}
			// The length line is offset by returnKey: 270 with returnKey 220 means 50 chars. Zero
			// or a negative length fails.
			int len = Integer.parseInt(in);
			len -= returnKey; // 实际长度
			if (len <= 0) {
				throw new Exception("retLen<=0"); //$NON-NLS-1$
			}
			StringBuilder builder = new StringBuilder();
			// The buffer is capped at 8192 chars. If the stream ends early, whatever has arrived
			// is kept as the result, and only an empty read fails.
			char[] buffer = new char[Math.min(len, 8192)];
			int remaining = len;
			// Reading continues until len chars have arrived or the stream ends.
			while (remaining > 0) {
				int count = input.read(buffer, 0, Math.min(buffer.length, remaining));
				if (count <= 0) {
					break;
				}
				builder.append(buffer, 0, count);
				remaining -= count;
			}
			if (builder.length() > 0) {
				result = builder.toString();
			} else {
				throw new Exception("no result"); //$NON-NLS-1$
			}
    } catch (Throwable t) {
			LogMgr.logException(TAG, t);
			onFailed(4, StringUtils.throwableToString(t));
			return;
    } finally {
			try {
				// The streams are closed on every path out of the read block, including success.
				input.close();
				output.close();
	} catch (Exception e) {
			}
		}

		if (TextUtils.isEmpty(result)) {
			onFailed(5, "result empty");
		} else {
			onSuccess(result);
		}
	}

	public static interface OnFinishedListener {
		void onSylaLiaTCPProxyFinished(String url, boolean success, String msg, int errorCode, String errorMsg);
	}
}
