/*
 * Fetches the address service reply over a raw TCP socket on a pool thread, as the fallback for
 * the HTTP request. start hands run() to a NET worker, which connects, writes four request lines,
 * checks the key the server echoes and reads a length-prefixed body. Every outcome is posted to
 * the messageHandler thread as one listener call followed by close. Because close nulls the
 * listener, calling it before the posted report runs suppresses the callback.
 */
package cn.zenrevik.service.downloader.sylalia;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

public final class SylaLiaTCPProxy implements Runnable {

	public interface OnFinishedListener {
		void onSylaLiaTCPProxyFinished(String url, boolean success, String result, int errorCode, String errorMsg);
	}

	private Socket socket;
	private ThreadMessageHandler messageHandler;
	OnFinishedListener listener;
	String url;

	public SylaLiaTCPProxy(ThreadMessageHandler messageHandler, OnFinishedListener listener) {
		this.messageHandler = messageHandler;
		this.listener = listener;
	}

	/**
	 * The error code marks the failed stage: 1 connect, 2 stream setup, 3 sending, 4 reading or
	 * validation, 5 empty result.
	 */
	private void reportError(final int errorCode, final String errorMsg) {
		MessageManager.a().a(messageHandler.a(), (Caller) new Runner() {
			@Override
			public void call() {
				if (listener != null) {
					listener.onSylaLiaTCPProxyFinished(url, false, null, errorCode, errorMsg);
				}
				close();
			}
		});
	}

	private void reportSuccess(final String result) {
		MessageManager.a().a(messageHandler.a(), (Caller) new Runner() {
			@Override
			public void call() {
				if (listener != null) {
					listener.onSylaLiaTCPProxyFinished(url, true, result, 0, "");
				}
				close();
			}
		});
	}

	public void close() {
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
	 * Only url is stored; the listener passed to the constructor is the one notified.
	 */
	public void start(String url, OnFinishedListener listener2) {
		this.url = url;
		KwThreadPool.runThread(JobType.NET, this);
	}

	@Override
	public void run() {
		// The server host comes from config, with a built-in default. The 10-second read timeout
		// limits how long each blocking read may wait.
		String udpip = ConfMgr.getStringValue("appconfig", "kwudpdnsserver", "203.0.113.13");
		int port = 80;
		try {
			socket = new Socket(udpip, port);
			socket.setSoTimeout(10 * 1000);
		} catch (IOException e) {
			reportError(1, StringUtils.throwable2String(e));
			return;
		}
		LogMgr.error("SylaLiaTCPProxy", "SylaLiaTCPProxy run");
		BufferedReader input = null;
		PrintWriter output = null;
		try {
			input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
		} catch (Exception e) {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e1) {
				}
			}
			LogMgr.logException("SylaLiaTCPProxy", e);
			reportError(2, StringUtils.throwable2String(e));
			return;
		}
		// 请求依次为：key、url、渠道号、功能名
		int inputKey = new Random(System.currentTimeMillis()).nextInt(100000);
		try {
			output.println(String.valueOf(inputKey));
			output.println(url);
			output.println(DeviceUtils.INSTALL_SOURCE);
			output.println("sylalia");
			output.flush();
		} catch (Exception e) {
			try {
				input.close();
				output.close();
			} catch (Exception e1) {
			}
			LogMgr.logException("SylaLiaTCPProxy", e);
			reportError(3, StringUtils.throwable2String(e));
			return;
		}
		String ret = null;
		try {
			String line;
			line = input.readLine();
			if (line == null) {
				throw new Exception("nodata");
			} else {
				// The first line must begin with "ok"; text after it is ignored.
				if (line.indexOf("ok") != 0) {
					throw new Exception("not ok");
				}
			}
			line = input.readLine();
			if (line == null) {
				throw new Exception("no key1");
			}

			int key = Integer.parseInt(line);
			// The server must send 2*inputKey plus the url length. For example, inputKey 500 and a
			// 40-character url need 1040.
			int outputKey = (key - url.length()) / 2;
			if (inputKey != outputKey) {
				throw new Exception("inputKey = " + inputKey + " outputKey = " + outputKey);
			}
			line = input.readLine();
			if (line == null) {
				throw new Exception("no key2");
			}

			// The length line is offset by the same key, e.g. 1140 after 1040 means 100 chars.
			int retLen = Integer.parseInt(line) - key;
			if (retLen <= 0) {
				throw new Exception("retLen<=0");
			}

			StringBuilder received = new StringBuilder();
			char[] chunk = new char[1024];
			int n;
			// Reads in chunks of up to 1024 chars until retLen chars arrive or the stream ends, so
			// a short body is accepted as long as it is not empty.
			while (received.length() < retLen
					&& (n = input.read(chunk, 0, Math.min(chunk.length, retLen - received.length()))) > 0) {
				received.append(chunk, 0, n);
			}
			if (received.length() <= 0) {
				throw new Exception("no result");
			}

			ret = received.toString();
		} catch (Throwable e) {
			LogMgr.logException("SylaLiaTCPProxy", e);
			reportError(4, StringUtils.throwable2String(e));
			return;
		} finally {
			try {
				input.close();
				output.close();
			} catch (Exception e) {
			}
		}
		if (TextUtils.isEmpty(ret)) {
			reportError(5, "result empty");
		} else {
			reportSuccess(ret);
		}
		return;
	}

}
