/*
 * Small logging helpers. Errors go to Android's Log.e, and throwables are first turned into their
 * full stack trace text. A flag read from multi-process preferences tells whether logging is
 * switched on.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.zenrevik.base.preference.MultiProcessSp;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressLint("SimpleDateFormat")
public class DebugLogger {


    private DebugLogger() {
    }


    public int logError(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int logThrowable(String tag, Throwable tr) {
        return logError(tag, stackTraceToString(tr));
    }

    /**
     * 记录堆栈
     *
     * @param tr
     * @return
     */
    public String stackTraceToString(Throwable tr) {
        // A null throwable gives an empty string, which logThrowable still passes on to Log.e.
        if (tr == null)
            return "";
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
    /**
     * 判断当前版本是否是开启日志模式
     *
     * @return
     */
	public boolean isShowLog() {
        return MultiProcessSp.getBoolean("appconfig", "KEY_SHOW_LOG", false);
	}
}
