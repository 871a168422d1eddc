/*
 * Java bridge to a native logging library. open() loads the native libraries and starts an
 * asynchronous file appender that records every level with console output off. log() forwards one
 * line with its caller details. Each native method here needs those libraries loaded, so open()
 * must run before any of them, or the call fails with UnsatisfiedLinkError.
 */
package com.tencent.taeslog;

class Xlog {
    static final int LEVEL_VERBOSE = 0;
    /**
     * Shares the value 0 with LEVEL_VERBOSE, so recording from ALL is the same as recording from
     * VERBOSE.
     */
    static final int LEVEL_ALL = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;

    private final static int APPENDER_MODE_ASYNC = 0;
    /**
     * Passed unchanged to appenderOpen as its last argument.
     */
    private static final String PUB_KEY =
            "e5566eb590be3a7b2cc5e472b8ea6d4fab7f56257a474f7f4f4a93a59ba35dee228eaa80df9eed83609d1d94b48e653ab1d5c573c799251cfc8675b5ad7a1112";

    /**
     * Per-line caller details taken by logWrite; log() instead passes these values one by one to
     * logWrite2.
     */
    static class XLoggerInfo {
        public String tag;
        public int level;
        public long pid;
        public long tid;
        public long maintid;
        public String filename;
        public String funcname;
        public int line;
    }

    /**
     * 启动日志系统
     */
    static void open(String logDir, String logFileName) {
        System.loadLibrary("taesxlogc++_shared_0_0_3");
        System.loadLibrary("taesxlog_0_0_3");

        appenderOpen(Xlog.APPENDER_MODE_ASYNC,
                Xlog.LEVEL_ALL,
                logDir, logFileName,
                "TaesLog", 0, PUB_KEY);

        setConsoleLogOpen(false);
    }

    static void log(int logLevel, String tag, String fileName, int line, long pid, long tid, String log) {
        // Every line goes out with an empty function name and flag 0.
        Xlog.logWrite2(logLevel, "", tag, fileName, 0, line, pid, tid, log);
    }

    /**
     * Declared as an instance method, unlike the other native methods, so calling it needs an Xlog
     * object.
     */
    public native int getLogLevel();

    /**
     * 开启控制台日志的输出
     */
    public static native void setConsoleLogOpen(boolean isOpen);

    public static native void setErrLogOpen(boolean isOpen);

    /**
     * 启动日志系统
     *
     * @param mode       Appender 模式
     * @param level      Log 日志级别
     * @param dir        log 文件存储目录
     * @param namePrefix log 文件名前缀
     * @param logName    log 名称
     * @param pubKey     日志加密密钥
     */
    public static native void appenderOpen(int mode, int level, String dir, String namePrefix, String logName, int option, String pubKey);

    public static native void logWrite(XLoggerInfo xloggerInfo, String log);

    public static native void logWrite2(int level, String funcName, String tag, String logFileName, int flag, int line, long pid, long tid, String log);

    public static native void appenderFlush(boolean isSync);

    public static native void appenderClose();

    /* log 级别 */
    public static native void setLogLevel(int logLevel);

    public static native void setAppenderMode(int mode);

    /**
     * @param maxFileSize xlog文件最大值
     */
    public static native void setMaxFileSize(long maxFileSize);

    /**
     * @param maxAliveTime 最大保活时间
     */
    public static native void setMaxAliveTime(long maxAliveTime);
}
