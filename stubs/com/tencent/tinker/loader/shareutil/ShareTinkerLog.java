// Stand-in for a piece of Tinker missing from the served tinker-android 1.9.14 (it comes from
// the RFix fork of Tinker).
package com.tencent.tinker.loader.shareutil;

public final class ShareTinkerLog {
    private ShareTinkerLog() {
    }

    /** Where Tinker's log lines go; fmt is a String.format pattern for args. */
    public interface TinkerLogImp {
        void v(String tag, String fmt, Object... args);

        void d(String tag, String fmt, Object... args);

        void i(String tag, String fmt, Object... args);

        void w(String tag, String fmt, Object... args);

        void e(String tag, String fmt, Object... args);

        void printErrStackTrace(String tag, Throwable throwable, String fmt, Object... args);
    }
}
