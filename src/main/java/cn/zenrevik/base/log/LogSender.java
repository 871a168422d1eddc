/*
 * Sends three kinds of log data to a server over blocking HTTP POSTs, each with a 10 second
 * timeout and flow limiting enabled. Realtime strings go through postRealtimeLog into a queue on a
 * dedicated LogThread, so startLogThread must run first. Client log files are deflate-compressed
 * and sent on a NET pool thread by sendClientLogAsync. Feedback text is sent by sendFeedback,
 * which LogSender$2 calls. Each asynchronous path reports its result to ILogSenderObserver
 * listeners through MessageManager: onLogSendResult, onLogSendState or onLogUploaded.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.core.observers.ILogSenderObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/** 
 * 关于 日志发送 信息提交的管理及实现
 */
public class LogSender {
	/**
	 * Stays null until startLogThread runs; postRealtimeLog returns false while it is null or has
	 * no handler yet.
	 */
	private LogThread thread = null;

	/**
	 * 同步发送实时日志数据 注意：必须放在线程中执行，因为其中会有网络时的请求、 等待等不确定操作，也可能会很耗时
	 * @param data 要发送的日志数据
	 * @param isUb 用于选择上报地址
	 * @return 是否发送成功
	 */
	private static boolean sendRealtimeLog(String data, boolean isUb) {
		// Null or empty data returns false without making any request.
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		String url = UrlManagerUtils.getRealtimeLogUrl(isUb);
		// The POST body is the Base64 text of the UTF-8 bytes; isUb only picks the URL.
		String b64data = Base64Coder.encodeString(data, "utf-8", null);

		// 发送日志
		HttpSession session = new HttpSession();
		session.setTimeout(10000L); // 设置10秒钟超时
		session.setFlowLimitEnabled(true);
		HttpResult re = session.postSync(url, b64data.getBytes());
		if (!re.isOk()) {
			LogMgr.debug("LogSender", "[synSendRealtimeLog] send realtime log failed! desc = "
					+ re.errorDescription);
		} else {
			LogMgr.debug("LogSender", "[实时日志] send success data = " + data);
		}

		return re.isOk();
	}

	/**
	 * 同步发送 客户端日志 注意：必须放在线程中执行，因为其中会有网络时的请求、 等待等不确定操作，也可能会很耗时
	 * @param f 客户端日志文件
	 * @return 是否发送成功
	 */
	private static boolean sendClientLog(File f) {
		// A missing or empty file counts as failure and nothing is sent.
		if (!f.exists() || f.length() == 0) {
			return false;
		}

		int size = (int) f.length();
		// The read is capped at 5 * 1024 * 1024 = 5242880 bytes, so for an 8 MB file only the
		// first 5242880 bytes are compressed and sent.
		size = Math.min(size, 5 * 1024 * 1024);
		LogMgr.debug("LogSender", "[synSendClientLog] read size = " + size);

		// 读取日志文件
		FileInputStream fis = null;

		// 用compress压缩
		Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION);

		byte[] gzip = null;
		try {
			fis = new FileInputStream(f);

			// One buffer holds the raw bytes; the deflate output is collected separately until the
			// compressed stream is complete.
			byte[] buffer = new byte[size];
			fis.read(buffer);

			def.setInput(buffer); // 设置输入流
			// finish marks the input as complete, which lets finished() become true once all
			// compressed output has been drained.
			def.finish();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] out = new byte[8192];
			// Each deflate call yields at most 8192 bytes, so 20000 compressed bytes arrive as
			// 8192, 8192 and 3616.
			while (!def.finished()) {
				int n = def.deflate(out);
				bos.write(out, 0, n);
			}
			int useful = bos.size(); // 执行压缩，并返回实际有用的字节数
			LogMgr.debug("LogSender", "[synSendClientLog] after compress = " + useful);
			// Empty compressed output is treated as a failure.
			if (useful <= 0) {
				return false;
			}

			// The collected bytes are copied out, so the request body has exactly the
			// compressed length.
			gzip = bos.toByteArray();
		} catch (Exception e) {
			LogMgr.printStackTrace(e);
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		// 发送日志
		String url = UrlManagerUtils.getClientLogUrl();
		LogMgr.debug("LogSender", "[synSendClientLog] url: " + url);

		HttpSession session = new HttpSession();
		session.setTimeout(10 * 1000L); // 设置10秒钟超时
		session.setFlowLimitEnabled(true);
		// The body is the zlib-format output of Deflater, not Base64 text.
		HttpResult re = session.postSync(url, gzip);
		if (!re.isOk()) {
			LogMgr.debug("LogSender", "[synSendClientLog] send client log failed! desc = "
					+ re.errorDescription);
		} else {
			LogMgr.debug("LogSender", "[synSendClientLog] send client log success! data = "
					+ re.dataAsString());
		}

		return re.isOk();
	}

	/**
	 * 同步发送 反馈日志 注意：必须放在线程中执行，因为其中会有网络时的请求、 等待等不确定操作，也可能会很耗时
	 * @param phoneNum 手机号
	 * @param content 反馈内容
	 * @return true -- 成功 false -- 失败
	 */
	/* package */static boolean sendFeedback(String phoneNum, String content) {
		// Empty or null content returns false; the phone number is optional.
		if (TextUtils.isEmpty(content)) {
			return false;
		}

		phoneNum = TextUtils.isEmpty(phoneNum) ? "" : phoneNum;

		LogMgr.debug("LogSender", "[synSendFeedBack] phoneNum = " + phoneNum + ", content = " + content);

		// The phone number travels in the URL, while the content goes in the body as UTF-8 bytes.
		String url = UrlManagerUtils.getFeedbackUrl(phoneNum);
		LogMgr.debug("LogSender", "[synSendFeedBack] url: " + url);

		HttpSession session = new HttpSession();
		session.setTimeout(10 * 1000L); // 设置10秒钟超时
		session.setFlowLimitEnabled(true);

		byte[] data;
		try {
			data = content.getBytes("utf-8");
		} catch (Exception e) {
			LogMgr.logException("LogSender", e);
			return false;
		}

		HttpResult re = session.postSync(url, data);
		if (!re.isOk()) {
			LogMgr.debug("LogSender", "[synSendFeedBack] send feedback failed! desc = "
					+ re.errorDescription);
		} else {
			LogMgr.debug("LogSender", "[synSendFeedBack] send feedback success! data = "
					+ re.dataAsString());
		}

		return re.isOk();
	}

	/**
	 * 异步发送客户端日志
	 * @param f 客户端日志文件
	 * @return 是否成功加到线程中
	 */
	public boolean sendClientLogAsync(final File f) {
		// Returns true at once, whatever the outcome; the real result arrives later through
		// onLogSendState.
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				final boolean success = sendClientLog(f); // 发送日志

				// 发送客户端日志完成的回调
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_LOGSENDER, new MessageManager.Caller<ILogSenderObserver>() {
							@Override
							public void call() {
								ob.onLogSendState(success);
							}
						});
			}
		});

		return true;
	}

	/**
	 * 异步发送实时日志
	 * @param data 发送的数据
	 * @param isUb 用于选择上报地址
	 * @return 是否成功加到线程队列中
	 */
	public boolean postRealtimeLog(final String data, final boolean isUb) {
		// 线程不存在，直接返回
		if (thread == null || thread.getHandler() == null) {
			return false;
		}

		try {
			Message msg = Message.obtain();
			// Encodes isUb in the message code: 1 for true, 2 for false, which LogThread decodes
			// back.
			msg.what = isUb ? 1 : 2;
			msg.obj = data;
			// Messages are handled one at a time, in order, on LogThread's looper.
			thread.getHandler().sendMessage(msg);
		} catch (Exception e) {
			LogMgr.printStackTrace(e);
			return false;
		}

		return true;
	}

	/** 启动用于发送实时日志的线程 */
	public synchronized void startLogThread() {
		// synchronized, so concurrent callers share one LogThread, and a second call while it is
		// alive starts nothing.
		if (thread == null) {
			thread = new LogThread();
		}

		if (!thread.isAlive()) {
			thread.start();
		}
	}

	// 处理实时日志的线程类
	@SuppressLint("HandlerLeak")
	private static class LogThread extends Thread {
		/**
		 * volatile so the handler created on LogThread is visible to threads calling
		 * postRealtimeLog.
		 */
		private volatile Handler handler = null;
		private volatile boolean ready = false;

		public LogThread() {
			this.setName("LogThread");
		}

		public Handler getHandler() {
			return handler;
		}

		@Override
		public void run() {
			// The looper must exist before the no-argument Handler is built, because that Handler
			// binds to the current thread's looper.
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1 || msg.what == 2) { // 1、2 均为实时日志，1 对应 isUb 为 true
						try {
							// The send blocks this thread, so queued realtime logs go out strictly
							// one after another.
							final boolean success = sendRealtimeLog((String) msg.obj,
									msg.what == 1 ? true : false);
							final String data = LogDef.extractAct((String) msg.obj);

							// 实时日志发送完成的回调
							MessageManager.getInstance().asyncNotify(
									MessageID.OBSERVER_LOGSENDER,
									new MessageManager.Caller<ILogSenderObserver>() {
										@Override
										public void call() {
											ob.onLogSendResult(success, data);
										}
									});
						} catch (Exception e) {
							// Errors are caught here so that one bad message does not end the
							// looper thread.
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			};

			// ready is set only after handler is assigned, so once start returns, getHandler is
			// not null.
			ready = true;
			Looper.loop();
		}

		@Override
		public synchronized void start() {
			super.start();
			// 等待 Handler 创建完成
			while (!ready) {
				try {
					sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
