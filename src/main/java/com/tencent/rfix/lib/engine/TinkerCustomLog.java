/*
 * Adapts Tinker's logging interface onto RFixLog: each level method formats its message with the
 * given arguments, then forwards it to the matching RFixLog method under the same tag.
 */
package com.tencent.rfix.lib.engine;

import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

/**
 * ShareTinker log imp.
 */
public class TinkerCustomLog implements ShareTinkerLog.TinkerLogImp {

    /**
     * Returns the format unchanged when there are no arguments, so a plain message containing '%'
     * is never parsed; if String.format throws, for example "%d" given a String, the message
     * becomes null instead of the exception escaping to the caller.
     */
    private String formatLog(String format, Object... args) {
        try {
            if (args != null && args.length != 0) {
                format = String.format(format, args);
            }
        } catch (Exception e) {
            //Ignore;
            format = null;
        }
        return format;
    }

    @Override
    public void d(String s, String s1, Object... objects) {
        RFixLog.d(s, formatLog(s1, objects));
    }

    @Override
    public void e(String s, String s1, Object... objects) {
        RFixLog.e(s, formatLog(s1, objects));
    }

    @Override
    public void i(String s, String s1, Object... objects) {
        RFixLog.i(s, formatLog(s1, objects));
    }

    @Override
    public void printErrStackTrace(String s, Throwable throwable, String s1, Object... objects) {
        // The throwable goes to RFixLog.e alongside the formatted message.
        RFixLog.e(s, formatLog(s1, objects), throwable);
    }

    @Override
    public void v(String s, String s1, Object... objects) {
        RFixLog.v(s, formatLog(s1, objects));
    }

    @Override
    public void w(String s, String s1, Object... objects) {
        RFixLog.w(s, formatLog(s1, objects));
    }
}
