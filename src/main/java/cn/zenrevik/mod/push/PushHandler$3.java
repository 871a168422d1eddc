/*
 * Background job that builds one push log record, writes it to the local log, Base64-encodes it as
 * UTF-8 and posts it to the log server; a non-null reply is logged as a success.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.SimpleHttp;

import java.io.UnsupportedEncodingException;

final class PushHandler$3 implements Runnable
{
	final String msg;
	final int subErr;
	final long pushId;
	final String extra;

	PushHandler$3(final String type, final int subErrCode, final long pushId, final String desp) {
		msg = type;
		subErr = subErrCode;
		this.pushId = pushId;
		extra = desp;
	}

	public void run() {
		try {
			String body = PushHandler.buildLogText(msg, subErr, pushId, extra);
			// Stack traces passed as the description span several lines, and flattening them keeps
			// the record on a single line.
			body = body.replace("\n", " ");
			PushLog.logInfo("Pushhandler", body);
			final byte[] enc = Base64Coder.encode(body, "utf-8", null).getBytes("utf-8");
			final byte[] data = SimpleHttp.post("http://log.push.example/music.yl", enc);
			if (data != null) {
				PushLog.logInfo("Pushhandler", "\u63a8\u9001\u65e5\u5fd7\u53d1\u9001\u6210\u529f");
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (Throwable e2) {
			// Any other failure, such as a network error from the post, is printed and dropped,
			// and the thread ends.
			e2.printStackTrace();
		}
	}
}
